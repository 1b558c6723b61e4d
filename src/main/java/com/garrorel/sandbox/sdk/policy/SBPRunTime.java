package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.TimeRule;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * app运行时间段规则。
 * 
 */
public abstract class SBPRunTime implements Serializable {
    private static final long serialVersionUID = 1L;

    protected SBPRunTime() {
    }

    /**
     * 新建运行时间实例。
     * @return 运行时间实例
     */
    public static SBPRunTime newInstance() {
        // A rule holds independent ranges: hours 0-23, minutes 0-59, day of month, month of year,
        // and weekdays from Calendar.SUNDAY (1) to Calendar.SATURDAY (7). It also holds an
        // absolute start and end Calendar and a time zone. Setters return true on success, except
        // setTimeZone, which returns a SandboxError code.
        return new TimeRule();
    }

    /**
     * 结束时间。
     * 
     * @return 结束时间
     */
    public abstract Calendar getDateEnd();

    /**
     * 起始时间。
     * 
     * @return 起始时间
     */
    public abstract Calendar getDateStart();

    /**
     * 结束天。
     * 
     * @return 结束天
     */
    public abstract int getDayOfMonthEnd();

    /**
     * 起始天。
     * 
     * @return 起始天
     */
    public abstract int getDayOfMonthStart();

    /**
     * 星期列表。
     * 
     * @return 星期集合
     */
    public abstract List getDayOfWeeks();

    /**
     * 结束小时。
     * 
     * @return 结束小时
     */
    public abstract int getEndHour();

    /**
     * 结束分钟。
     * 
     * @return 结束分钟
     */
    public abstract int getEndMinute();

    /**
     * 结束月。
     * 
     * @return 结束月
     */
    public abstract int getMonthOfYearEnd();

    /**
     * 起始月。
     * 
     * @return 起始月
     */
    public abstract int getMonthOfYearStart();

    /**
     * 起始小时。
     * 
     * @return 起始小时
     */
    public abstract int getStartHour();

    /**
     * 起始分钟。
     * 
     * @return 起始分钟
     */
    public abstract int getStartMinute();

    /**
     * 时区。
     * 
     * @return 时区
     */
    public abstract TimeZone getTimeZone();

    /**
     * 设置每月中的起止天。
     * 
     * @param nMonthOfStart
     *            开始天
     * @param nMonthOfEnd
     *            结束天
     * @return 是否设置成功
     */
    public abstract boolean setDayOfMonth(int nMonthOfStart, int nMonthOfEnd);

    /**
     * 设置星期，星期取值为
     * <ul>
     * <li>星期日<code>Calendar.SUNDAY</code></li>
     * <li>星期一<code>Calendar.MONDAY</code></li>
     * <li>星期二<code>Calendar.TUESDAY</code></li>
     * <li>星期三<code>Calendar.WEDNESDAY</code></li>
     * <li>星期四<code>Calendar.THURSDAY</code></li>
     * <li>星期五<code>Calendar.FRIDAY</code></li>
     * <li>星期六<code>Calendar.SATURDAY</code></li>
     * </ul>
     * 
     * @param dayOfWeeks
     *            星期集合
     * @return 是否设置成功
     */
    public abstract boolean setDaysOfWeek(List dayOfWeeks);

    /**
     * 设置起止小时。
     * 
     * @param nHourOfStart
     *            0-23
     * @param nHourOfEnd
     *            0-23
     * @return 是否设置成功
     */
    public abstract boolean setHourOfDay(int nHourOfStart, int nHourOfEnd);

    /**
     * 设置起止分钟。
     * 
     * @param nMinuteOfStart
     *            0-59
     * @param nMinuteOfEnd
     *            0-59
     * @return 是否设置成功
     */
    public abstract boolean setMinuteOfHour(int nMinuteOfStart, int nMinuteOfEnd);

    /**
     * 设置起止月份。
     * 
     * @param nMonthOfStart
     *            开始月
     * @param nMonthOfEnd
     *            结束月
     * @return 是否设置成功
     */
    public abstract boolean setMonthOfYear(int nMonthOfStart, int nMonthOfEnd);

    /**
     * 设置星期范围的起止。
     * 
     * @param nWeekOfStart
     *            开始周 Calendar.SUNDAY-Calendar.SATURDAY
     * @param nWeekOfEnd
     *            结束周 Calendar.SUNDAY-Calendar.SATURDAY
     * @return 是否设置成功
     */
    public abstract boolean setRangeOfWeek(int nWeekOfStart, int nWeekOfEnd);

    /**
     * 设置每天的起止时间。
     * 
     * @param nHourOfStart
     *            0-23 小时
     * @param nMinuteOfStart
     *            0-59 分钟
     * @param nHourOfEnd
     *            0-23 小时
     * @param nMinuteOfEnd
     *            0-59 分钟
     * @return 是否设置成功
     */
    public abstract boolean setTimeOfDay(int nHourOfStart, int nMinuteOfStart, int nHourOfEnd, int nMinuteOfEnd);

    /**
     * 设置起始时间和结束时间。
     * 
     * 
     * @param dateStart
     *            起始时间
     * @param dateEnd
     *            结束时间
     * @return 是否设置成功
     */
    public abstract boolean setTimeOfTotal(Calendar dateStart, Calendar dateEnd);

    /**
     * 设置时区。
     * 
     * 
     * @param timeZone
     *            时区
     * @return 错误码
     */
    public abstract int setTimeZone(TimeZone timeZone);

    /**
     * Redeclared abstract so each implementation must supply its own text instead of the Object
     * default.
     */
    @Override
    public abstract String toString();

}
