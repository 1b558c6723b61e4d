package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.control.calendar.DayInCalendarView;
import com.galnovex.uap.um.control.calendar.MonthlyCalendarView;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateEditTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Test
	public void pickedDateIsWrittenAndCollected() {
		UMDateEdit date = (UMDateEdit) ThirdControl.createControl(new UMDateEdit(act), "bindfield=day");
		act.setContentView(date);
		date.performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, date.getText().toString());
		assertEquals(today, act.getUMContext().getString("day"));
	}

	@Test
	public void monthShowsItsDaysFromItsWeekday() {
		MonthlyCalendarView month = new MonthlyCalendarView(act, 40);
		month.setMonth(2024, 1);
		int shown = 0;
		int first = -1;
		for (int i = 0; i < month.getChildCount(); i++) {
			View v = month.getChildAt(i);
			if (v instanceof DayInCalendarView && v.getVisibility() == View.VISIBLE) {
				shown++;
				if (first < 0)
					first = i;
			}
		}
		assertEquals(29, shown);
		assertEquals(3, first);
		assertEquals("1", ((TextView) ((DayInCalendarView) month.getChildAt(first)).getChildAt(0)).getText().toString());
	}
}
