package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMCalendarTest {

	@Test
	public void backToTodayAsksForThisMonth() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		UMHRCalendarView cal = (UMHRCalendarView) ThirdControl.createControl(new UMHRCalendarView(act), "id=cal");
		act.setContentView(cal);
		final UMEventArgs[] asked = new UMEventArgs[1];
		cal.setEvent(UMHRCalendarView.ON_MONTHCHANGED, new OnEventListener() {
			@Override
			public void onEvent(View v, UMEventArgs args) {
				asked[0] = args;
			}
		});
		UMHRCalendarView.showDate = "2000-01-01 00:00:00";
		ServiceInvoker.run("UMCalendar.getToToday", new UMEventArgs(act, "controlid", "cal"));
		ServiceInvoker.run("UMCalendar.getToToday", new UMEventArgs(act, "controlid", "cal"));
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy-MM-01 00:00:00").format(now), asked[0].getString("calendarbegindate"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now),
				ServiceInvoker.run("UMCalendar.getClickCalendarDate", new UMEventArgs(act)).substring(0, 10));
		assertEquals(new SimpleDateFormat("yyyy-MM").format(now),
				ServiceInvoker.run("UMCalendar.getCalendarTitle", new UMEventArgs(act)));
		assertSame(cal, act.getControl("cal"));
	}
}
