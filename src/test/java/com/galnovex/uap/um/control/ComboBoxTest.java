package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComboBoxTest {

	@Test
	public void choosingAnItemFiresOnchangeAndIsCollected() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		UMComboBox combo = (UMComboBox) ThirdControl.createControl(new UMComboBox(act), "bindfield=city");
		combo.setProperty(new UMAttributeSet("font-size", "14", "color", "#333333", "datasource",
				"{\"select\":[{\"value\":\"bj\",\"content\":\"北京\"},{\"value\":\"sh\",\"content\":\"上海\"},"
						+ "{\"value\":\"gz\",\"content\":\"广州\"}]}"));
		final UMEventArgs[] changed = new UMEventArgs[1];
		combo.setEvent("onchange", new OnEventListener() {
			@Override
			public void onEvent(View v, UMEventArgs args) {
				changed[0] = args;
			}
		});
		act.setContentView(combo);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("the first item is only the default", changed[0]);
		assertEquals("bj", combo.getSelectedValue());

		combo.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("gz", changed[0].getString("comboxvalue"));
		assertEquals("广州", combo.getSelectedText());
		act.dataCollect();
		assertEquals("gz", act.getUMContext().getString("city"));

		act.setValue("city", "sh");
		act.dataBinding();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", combo.getSelectedText());
	}

	@Test
	public void comboWithoutFontAttributesShowsItsFirstItem() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		UMComboBox combo = (UMComboBox) ThirdControl.createControl(new UMComboBox(act), "bindfield=city");
		combo.setProperty(new UMAttributeSet("datasource",
				"{\"select\":[{\"value\":\"bj\",\"content\":\"北京\"},{\"value\":\"sh\",\"content\":\"上海\"}]}"));
		act.setContentView(combo);
		shadowOf(Looper.getMainLooper()).idle();
		TextView shown = (TextView) combo.getSelectedView().findViewById(android.R.id.text1);
		assertEquals("北京", shown.getText().toString());
		assertEquals("bj", combo.getSelectedValue());
	}
}
