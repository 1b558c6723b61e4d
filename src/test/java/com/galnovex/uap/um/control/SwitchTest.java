package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchTest {

	private final RecordingActivity act = Robolectric.buildActivity(RecordingActivity.class).setup().get();

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	@Test
	public void tappedSwitchTurnsOnFiresOnchangeAndCollects() {
		UMSwitch sw = (UMSwitch) ThirdControl.createControl(new UMSwitch(act), "bindfield=push");
		final UMEventArgs[] changed = new UMEventArgs[1];
		sw.setEvent("onchange", new OnEventListener() {
			@Override
			public void onEvent(View v, UMEventArgs args) {
				changed[0] = args;
			}
		});
		act.setContentView(sw);
		touch(sw, MotionEvent.ACTION_DOWN);
		touch(sw, MotionEvent.ACTION_UP);
		assertEquals("on", sw.getProperty("value"));
		assertEquals("on", changed[0].getString("value"));
		assertEquals("true", act.getUMContext().getString("push"));

		changed[0] = null;
		sw.setProperty("readonly", "true");
		touch(sw, MotionEvent.ACTION_DOWN);
		touch(sw, MotionEvent.ACTION_UP);
		assertEquals("on", sw.getProperty("value"));
		assertNull(changed[0]);
	}

	@Test
	public void tappedToggleButtonIsTheOnlyOneOnAndRunsOnchange() {
		UMToggleButtonGroup group = (UMToggleButtonGroup) ThirdControl.createControl(new UMToggleButtonGroup(act),
				"onchange=page.sizeChanged;bindfield=size");
		for (String v : new String[] { "S", "M", "L" }) {
			group.addView(ThirdControl.createControl(new UMToggleButton(act), "value=" + v + ";content=" + v));
		}
		LinearLayout page = new LinearLayout(act);
		page.addView(group);
		act.setContentView(page);
		touch(group.getChildAt(0), MotionEvent.ACTION_UP);
		touch(group.getChildAt(2), MotionEvent.ACTION_UP);

		assertEquals(2, group.getSelectedButton());
		assertEquals("L", group.getProperty("selectedvalue"));
		assertEquals("page.sizeChanged", act.method);
		assertEquals("L", act.args.getString("value"));
		assertEquals("L", act.getUMContext().getString("size"));

		act.setValue("size", "M");
		act.dataBinding();
		assertEquals(1, group.getSelectedButton());
	}
}
