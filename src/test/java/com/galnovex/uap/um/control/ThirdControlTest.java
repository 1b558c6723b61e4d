package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdControlTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Test
	public void attributeStringSetsPropertiesAndEvents() {
		LinearLayout page = new LinearLayout(act);
		act.setContentView(page);
		TextView plain = (TextView) ThirdControl.createControl(new TextView(act), 7,
				"value=Hello;color=#ff0000;width=100");
		UMLabel label = (UMLabel) ThirdControl.createControl(new UMLabel(act), "id=title;text=Hi;display=none");
		page.addView(plain);
		page.addView(label);

		assertEquals(7, plain.getId());
		assertEquals("Hello", plain.getText().toString());
		assertEquals(Color.RED, plain.getCurrentTextColor());
		assertEquals(UMAttributeHelper.getSize("100"), plain.getLayoutParams().width);

		assertEquals("Hi", label.getProperty("value"));
		assertEquals(View.GONE, label.getVisibility());
		assertSame(label, act.getControl("title"));

		try {
			ThirdControl.createControl(new TextView(act), "value");
			fail("an attribute without '=' is refused");
		} catch (Error expected) {
		}
	}
}
