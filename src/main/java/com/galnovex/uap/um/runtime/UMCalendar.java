/*
 * Static script entry points for a calendar control. Shared calendar state, such as the title,
 * selected date, time zone, date range and request flags, lives in static fields of
 * UMHRCalendarView rather than in any one view instance. The change handlers copy that state into
 * the event arguments before passing them to UMService.callAction.
 */
package com.galnovex.uap.um.runtime;

import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.core.UMActivity;

public class UMCalendar {
	
	public static void getToToday(UMEventArgs args) {
		// controlid is required, and check enforces it before the lookup.
		args.check("controlid");
		UMActivity act = args.getUMActivity();
		View view = act.getControl(args.getString("controlid"));
		// A control that is not a UMHRCalendarView is silently ignored.
		if(view instanceof UMHRCalendarView) {
			UMHRCalendarView calendar = (UMHRCalendarView)view;
			calendar.toToday();
		}
	}
	
	public static String getCalendarTitle(UMEventArgs args) {
		return UMHRCalendarView.maintitle;
	}
	
	public static String getClickCalendarDate(UMEventArgs args) {
		return UMHRCalendarView.showDate;
	}
	
	public static void getMonthChange(UMEventArgs args) {
		Log.d("getMonthChange", "OK");
		// Puts the shared time zone and visible date range into args so the action receives them.
		args.put("timezone", UMHRCalendarView.timeZone);
		args.put("begindate", UMHRCalendarView.beginDate);
		args.put("enddate", UMHRCalendarView.endDate);
		UMService.callAction(args);
	}

	public static void getDayChange(UMEventArgs args) {
		Log.d("getDayChange", "OK");
		args.put("day", UMHRCalendarView.showDate);
		args.put("timezone", UMHRCalendarView.timeZone);
		// Resets the shared ishaveData, clickToday and isResquested flags to false before the
		// action runs, after copying the selected day and time zone into args.
		UMHRCalendarView.ishaveData=false;
		UMHRCalendarView.clickToday=false;
		UMHRCalendarView.isResquested = false;
		UMService.callAction(args);
	}
	
}
