package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Time rule implementation.
 *
 */

public class TimeRule extends SBPRunTime implements Serializable {
    private TimeZone timeZone = null;
    private Calendar dateStart = null;
    private Calendar dateEnd = null;
    /**
     * -1 marks an int bound as unset, and matches skips any unset bound. Months are 0-based as in
     * Calendar.MONTH.
     */
    private int monthOfYearStart = -1;
    private int monthOfYearEnd = -1;
    private int dayOfMonthStart = -1;
    private int dayOfMonthEnd = -1;
    private int startHour = -1;
    private int endHour = -1;
    private int startMinute = -1;
    private int endMinute = -1;
    /**
     * Bits are indexed by Calendar.DAY_OF_WEEK (Sunday is 1, Saturday is 7), and bit 0 is unused.
     * null means every day is allowed.
     */
    private BitSet daysOfWeek = null;


    /**
     * Keeps the same instant but moves the calendar to tz, so later field reads give local values
     * in tz. The calendar passed in is changed in place.
     */
    private Calendar applyTimeZone(Calendar date, TimeZone tz) {
        long savedTime = date.getTimeInMillis();
        date.clear();
        date.setTimeZone(tz);
        date.setTimeInMillis(savedTime);
        return date;
    }

    /**
     * Match the rule.
     * @param date which need to match.
     * @return return true if matched, otherwise return false. If date is null, return false.
     */

    public boolean matches(Calendar date) {
        if (date == null) {
            return false;
        }

        // The caller's calendar is re-zoned before any field is read, so all checks use the rule's
        // zone. This changes the zone of the object passed in.
        if (timeZone != null)
            applyTimeZone(date, timeZone);

        DebugLog.logError("cur week: " + date.get(Calendar.DAY_OF_WEEK));

        // check date exists.
        if ((dateStart != null && date.before(dateStart)) ||
                (dateEnd != null && date.after(dateEnd))) {
            // Only a date strictly before the start or after the end fails, so a date equal to
            // either bound matches.
            return false;
        }

        // check month of year
        int month = date.get(Calendar.MONTH);
        // An inclusive month range that never wraps, because setMonthOfYear rejects end < start.
        if ((monthOfYearStart >= 0 && month < monthOfYearStart) || (monthOfYearEnd >= 0 && month > monthOfYearEnd)) {
            return false;
        }

        // check day of month
        int day = date.get(Calendar.DAY_OF_MONTH);
        // With a month range, the day bounds apply only in its first and last month. For example,
        // months 2–4 with days 10–5 reject March 8 and May 6 but accept April 20. With no month
        // range, both bounds apply in every month.
        if (((dayOfMonthStart > 0 && day < dayOfMonthStart) && (monthOfYearStart < 0 || monthOfYearStart < 0 || month == monthOfYearStart)) ||
                ((dayOfMonthEnd > 0 && day > dayOfMonthEnd) && (monthOfYearEnd < 0 || monthOfYearEnd < 0 || month == monthOfYearEnd))
                ) {
            return false;
        }

        // check day of week
        int dow = date.get(Calendar.DAY_OF_WEEK);
        if (daysOfWeek != null && !daysOfWeek.get(dow)) {
            return false;
        }

        // check time
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        // Hours are inclusive, so with 9–17 any minute of hour 17 passes this check.
        if (((startHour >= 0) && hour < startHour) || ((endHour >= 0) && hour > endHour)) {
            return false;
        }
        // With an hour bound set, the minute bounds apply only in that boundary hour. For example,
        // 9:30–17:15 rejects 9:20 and 17:20 but accepts 12:50. With no hours set, the minute
        // window applies within every hour.
        if (((startMinute >= 0) && (minute < startMinute) && (startHour < 0 || hour == startHour)) ||
                ((endMinute >= 0) && (minute > endMinute) && (endHour < 0 || hour == endHour))) {
            return false;
        }

        return true;
    }

    /**
     * Get end date.
     * @return current rule's end date.
     * @see Calendar
     */
    @Override
    public Calendar getDateEnd() {
        SandboxError.clearLastError();
        return dateEnd;
    }

    /**
     * Get start date.
     * @return current rule's start date.
     * @see Calendar
     */
    @Override
    public Calendar getDateStart() {
        SandboxError.clearLastError();
        return dateStart;
    }

    /**
     * Get end of day.
     * @return current rule's end of day.
     */
    @Override
    public int getDayOfMonthEnd() {
        SandboxError.clearLastError();
        return dayOfMonthEnd;
    }

    /**
     * Get start of day.
     * @return current rule's start of day.
     */
    @Override
    public int getDayOfMonthStart() {
        SandboxError.clearLastError();
        return dayOfMonthStart;
    }

    /**
     * Get the list of days in week which enabled running.
     * @return list of days, with Integer objects inside.
     */
    @Override
    public List getDayOfWeeks() {
        // Returns the days in ascending order as Integers from 1 to 7. If none are set, the list
        // is empty rather than null.
        SandboxError.clearLastError();
        List dayOfWeeks = new ArrayList();
        if (daysOfWeek != null) {
            for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; ++i) {
                boolean enabled = daysOfWeek.get(i);
                if (enabled)
                    dayOfWeeks.add(i);
            }
        }

        return dayOfWeeks;
    }

    /**
     * Get end of hour.
     * @return current rule's end of hour.
     */
    @Override
    public int getEndHour() {
        SandboxError.clearLastError();
        return endHour;
    }

    /**
     * Get end of minute.
     * @return current rule's end of minute.
     */
    @Override
    public int getEndMinute() {
        SandboxError.clearLastError();
        return endMinute;
    }

    /**
     * Get month of year end.
     * @return current rule's month of year end.
     */
    @Override
    public int getMonthOfYearEnd() {
        SandboxError.clearLastError();
        return monthOfYearEnd;
    }

    /**
     * Get month of year start.
     * @return current rule's month of year start.
     */
    @Override
    public int getMonthOfYearStart() {
        SandboxError.clearLastError();
        return monthOfYearStart;
    }

    /**
     * Get start of hour.
     * @return current rule's start of hour.
     */
    @Override
    public int getStartHour() {
        SandboxError.clearLastError();
        return startHour;
    }

    /**
     * Get start of minute.
     * @return current rule's start of minute.
     */
    @Override
    public int getStartMinute() {
        SandboxError.clearLastError();
        return startMinute;
    }


    /**
     * Get time zone of this start date and end date.
     * @return time zone.
     */
    @Override
    public TimeZone getTimeZone() {
        SandboxError.clearLastError();
        return timeZone;
    }

    /**
     * Set range of days of month to allow policy running
     * Attention:
     * When only this kind of days set, the run time will be allow in range [ day x 00:00, day y 23:59] of each specific month.
     * @param start, start day of month, range from [1, 31]; start > end is only accepted when the start and end months differ.
     * @param end    end day of month, range from [1, 31]
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setDayOfMonth(int start, int end) {
        DebugLog.logError("setDayOfMonth(), start, " + String.valueOf(start) + " end: " + String.valueOf(end));
        SandboxError.clearLastError();
        // Any day from 1 to 31 is accepted, whatever the length of the month.
        if (start <= 0 || start > 31 || end <= 0 || end > 31) {
            DebugLog.logError("Day of month out of range.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return false;
        } else if (end < start && (monthOfYearStart < 0 || monthOfYearEnd < 0 || (monthOfYearStart == monthOfYearEnd))) {
            // end < start is allowed only when both months are already set and differ, so
            // setMonthOfYear must be called first. Months set later do not recheck this.
            DebugLog.logError("end < start !");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, end < start.");
            return false;
        } else {// passed
            this.dayOfMonthStart = start;
            this.dayOfMonthEnd = end;
        }

        return true;
    }

    /**
     * Set days of week to allow policy running.
     * <p>
     * Days range from [1, 7], Sunday as 1.
     *
     * @param dayOfWeeks list of days of week, with Integer objects inside.
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setDaysOfWeek(List dayOfWeeks) {
        SandboxError.clearLastError();
        // A null or empty list is a no-op that still returns true. Every entry is checked before
        // any bit is set, so one bad entry changes nothing. Entries must be Integers.
        if ((dayOfWeeks != null) && dayOfWeeks.size() > 0) {
            DebugLog.logError("setDayOfWeeks :");
            // check days.
            for (Iterator i = dayOfWeeks.iterator(); i.hasNext(); ) {
                int day = (int) i.next();
                if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
                    SandboxError.parameterError("setDaysOfWeek");
                    return false;
                }
                DebugLog.logError(String.valueOf(day));
            }
            if (daysOfWeek == null) {
                // Size 8 so that indices 1 to 7 fit. Days from earlier calls are never cleared,
                // only added to.
                daysOfWeek = new BitSet(8); // 1 based and Sunday as 1.
            }
            for (Iterator i = dayOfWeeks.iterator(); i.hasNext(); ) {
                int day = (int) i.next();
                daysOfWeek.set(day);
            }
        }
        return true;
    }

    /**
     * Set range of hours of day to allow policy running
     * Attention:
     * the run time will be allow in range [startHour: 00, endHour : 59] of each specific day.
     *
     * @param startHour start hour of day, range from [0, 23]
     * @param endHour   end hour of day, range from [0, 23], not less than startHour
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setHourOfDay(int startHour, int endHour) {
        SandboxError.clearLastError();
        DebugLog.logError("setHourOfDay(), startHour, " + String.valueOf(startHour) + " endHour: " + String.valueOf(endHour));

        if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
            DebugLog.logError("hour out of range.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return false;
        } else if (endHour < startHour) {
            DebugLog.logError("endHour < startHour !");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, endHour < startHour");
            return false;
        } else { // passed
            // Minute bounds set earlier are kept, so they still apply in the boundary hours.
            this.startHour = startHour;
            this.endHour = endHour;
        }
        return true;
    }

    /**
     * Set a range of minutes of hour to allow policy running
     * <p>
     * Attention:
     * the run time will be allow in range [0:startMinute, 23: endMinute] of each specific hour
     *
     * @param startMinute start minute of hour, range from [0, 59]
     * @param endMinute   end minute of hour, also range from [0,59]
     * @return true for set up success, and false for fail: check last error code and message
     * @test case: s=3 e=20 result: success
     * case : s=3,e=2 result: fail
     * case s=4,e=4 result: fail
     * case s=0 e=59 result:success
     */
    @Override
    public boolean setMinuteOfHour(int startMinute, int endMinute) {
        SandboxError.clearLastError();
        DebugLog.logError("setTimeOfDay(),  startMinute: " + startMinute + " endMinute: " + endMinute);
        // end must be strictly greater than start, so 4–4 and 3–2 fail while 3–20 succeeds.
        if (startMinute < 0 || startMinute > 59 || endMinute < 0 || endMinute > 59) {
            DebugLog.logError("minute out of range.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return false;
        } else if (endMinute <= startMinute) {
            DebugLog.logError("endMinute < startMinute.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, endHour:endMinute < startHour:startMinute");
            return false;
        } else { // passed
            this.startMinute = startMinute;
            this.endMinute = endMinute;
        }
        return true;
    }

    /**
     * Set range of months of year to allow policy running
     * <p>
     * Attention:
     * the run time will be allow in range [ month x 00:00, month y 23:59] of each specific year.
     *
     * @param start, start month of year, range from [0,11]
     * @param end    end month of year, range from [0,11]
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setMonthOfYear(int start, int end) {
        // Logged as 1-based for reading, but stored 0-based.
        DebugLog.logError("setMonthOfYear(), start, " + String.valueOf(start + 1) + " end: " + String.valueOf(end + 1));
        SandboxError.clearLastError();
        if (start < 0 || start > 11 || end < 0 || end > 11) {
            DebugLog.logError("month out of range.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return false;
        } else if (end < start) {
            DebugLog.logError("end < start !");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, end < start.");
            return false;
        } else {// pased
            this.monthOfYearStart = start;
            this.monthOfYearEnd = end;
        }
        return true;
    }

    /**
     * Set a range of days of week to allow policy running
     * <p>
     * Attention:
     * the run time will be allow in range [dayOfWeekStart: [00:00 every day], dayOfWeekEnd : [23:59 every day]], days of week
     * follow Calendar: Sunday has the value 1
     *
     * @param start  start day of week, range from [1, 7], Sunday starts
     * @param end    end day of week, range from [1, 7]
     * @return true for set up success, and false for fail: check last error code and message
     * @see BitSet
     */
    @Override
    public boolean setRangeOfWeek(int start, int end) {
        DebugLog.logError("setDayOfWeek(), start: " + String.valueOf(start) + " end: " + String.valueOf(end));
        SandboxError.clearLastError();
        if (start < Calendar.SUNDAY || start > Calendar.SATURDAY || end < Calendar.SUNDAY || end > Calendar.SATURDAY) {
            SandboxError.parameterError("setRangeOfWeek");
            return false;
        } else if (end < start) {
            DebugLog.logError("end < start !");
            SandboxError.parameterError("setRangeOfWeek");
            return false;
        } else {// passed
            if (daysOfWeek == null) { // 1 based and Sunday as 1.
                daysOfWeek = new BitSet(8);
            }

            // Adds to the days already set, so this combines with setDaysOfWeek as a union.
            for (int i = start; i <= end; ++i) {
                daysOfWeek.set(i);
            }
        }

        return true;
    }

    /**
     * Set a range of time of day to allow policy running
     * <p>
     * Attention:
     * the run time will be allow in range [start : startMinute, end : endMinutes]
     *
     * @param startHour   start hour of day, range from [0,23]
     * @param startMinute start minute of a specific startHour, range from[0, 59]
     * @param endHour     end hour of day, ranged [0,23]
     * @param endMinute   end minute of a specific endHour, range from[0, 59]
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setTimeOfDay(int startHour, int startMinute, int endHour, int endMinute) {
        SandboxError.clearLastError();
        DebugLog.logError("setTimeOfDay(), startHour, " + String.valueOf(startHour) + " endHour: " + String.valueOf(endHour) +
                " startMinute: " + startMinute + " endMinute: " + endMinute);
        if (startHour < 0 || startHour > 23 || startMinute < 0 || startMinute > 59 ||
                endHour < 0 || endHour > 23 || endMinute < 0 || endMinute > 59) {
            DebugLog.logError("hour or minute out of range.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return false;
        } else if (endHour < startHour) {
            DebugLog.logError("endHour < startHour !");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, endHour < startHour");
            return false;
        } else if (endHour == startHour && endMinute <= startMinute) {
            DebugLog.logError("endMinute < startMinute.");
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error, endHour:endMinute < startHour:startMinute");
            return false;
        } else { // passed
            // Within one hour, end minute must exceed start minute; across hours any minutes pass.
            // For example, 9:45–10:15 is accepted. This overwrites bounds set by setHourOfDay and
            // setMinuteOfHour.
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }
        return true;
    }

    /**
     * Time of period allow policy running.
     * <p>
     * Attention:
     * the run time will be allow in time span [start, end]
     *
     * @param start, Start time of allowing policy running
     * @param end,   End time of allowing policy running
     * @return true for set up success, and false for fail: check last error code and message
     */
    @Override
    public boolean setTimeOfTotal(Calendar start, Calendar end) {
        DebugLog.logError("setTImeOfTotal()");
        SandboxError.clearLastError();
        // Either bound may be null for an open-ended span, but not both. Equal start and end are
        // accepted.
        if ((start == null && end == null) || (start != null && end != null && end.before(start))) {
            SandboxError.parameterError("setTimeOfTotal");
            return false;
        } else {
            // The caller's calendars are stored, not copied, and may have their time zone changed
            // here or by setTimeZone.
            this.dateStart = start;
            this.dateEnd = end;
            if (timeZone != null) {
                if (dateStart != null)
                    applyTimeZone(this.dateStart, this.timeZone);
                if (dateEnd != null)
                    applyTimeZone(this.dateEnd, this.timeZone);
            }
        }

        return true;
    }

    /**
     * Set time zone for the start date and end date.
     *
     * @param timeZone time zone, e.g. "Asia/Shanghai"
     * @return 0 for set up success, and -4 for fail: check last error code and message
     */
    @Override
    public int setTimeZone(TimeZone timeZone) {
        SandboxError.clearLastError();
        if (timeZone == null) {
            SandboxError.setLastErrorCode(-4);
            SandboxError.setLastErrorMsg("Parameter(s) error.");
            return -4;
        }

        // Stored dates are re-zoned to keep the same instant, and only their field values change.
        this.timeZone = timeZone;
        if (dateStart != null)
            applyTimeZone(dateStart, timeZone);
        if (dateEnd != null)
            applyTimeZone(dateEnd, timeZone);

        return 0;
    }

    /**
     * To string.
     * @return rule content description string.
     * @see SBPRunTime
     * @see String
     */
    @Override
    public String toString() {
        // Shows the date span, the days of week, and the times, with * for an unset hour or
        // minute. Month ranges and day-of-month bounds are not shown.
        String[] week = {" -", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

        String description = "";

        // the range of date
        if (dateStart != null) {
            // The month is shown 1-based, and minutes are not zero-padded, so 9:05 prints as 9:5.
            description += " " + "| " + dateStart.get(Calendar.YEAR) + "-" + (dateStart.get(Calendar.MONTH) + 1) + "-" + dateStart.get(Calendar.DAY_OF_MONTH) + " " + dateStart.get(Calendar.HOUR_OF_DAY) + ":" + dateStart.get(Calendar.MINUTE) + " -";
        } else {
            description += " " + "| -";
        }
        if (dateEnd != null) {
            description += " " + dateEnd.get(Calendar.YEAR) + "-" + (dateEnd.get(Calendar.MONTH) + 1) + "-" + dateEnd.get(Calendar.DAY_OF_MONTH) + " " + dateEnd.get(Calendar.HOUR_OF_DAY) + ":" + dateEnd.get(Calendar.MINUTE);
        }


        // the day of week begin
        if (daysOfWeek != null) {
            description += " | ";
            for (int i = 1; i <= 7; i++) {
                if (daysOfWeek.get(i)) {
                    description += i;
                }
            }
        } else {
            description += " | -";
        }

        if (startHour >= 0 && startMinute >= 0) {
            description += " | " + startHour + ":" + startMinute + " -";
        } else if (startHour >= 0) {
            description += " | " + startHour + ":*" + " -";
        } else if (startMinute >= 0) {
            description += " | *:" + startMinute + " -";
        } else {
            description += " | -";
        }

        if (endHour >= 0 && endMinute >= 0) {
            description += " " + endHour + ":" + endMinute;
        } else if (endHour >= 0) {
            description += " " + endHour + ":*";
        } else if (endMinute >= 0) {
            description += " *:" + endMinute;
        }

        return description;
    }
}
