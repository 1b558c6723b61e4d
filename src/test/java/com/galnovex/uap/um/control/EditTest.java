package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTest {

	@Test
	public void typedInputIsLimitedClampedAndCollected() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		LinearLayout page = new LinearLayout(act);
		act.setContentView(page);
		UMTextbox name = (UMTextbox) ThirdControl.createControl(new UMTextbox(act),
				"bindfield=user.name;maxlength=5;placeholder=Name");
		UMNumberEdit age = (UMNumberEdit) ThirdControl.createControl(new UMNumberEdit(act),
				"bindfield=user.age;min=1;max=120");
		UMLabel hello = (UMLabel) ThirdControl.createControl(new UMLabel(act), "bindfield=user.name");
		page.addView(name);
		page.addView(age);
		page.addView(hello);

		name.getText().append("Robert");
		assertEquals("Rober", act.getUMContext().getString("user.name"));
		assertEquals("Rober", hello.getText().toString());
		assertEquals("Name", name.getHint().toString());

		age.requestFocus();
		age.setText("150");
		name.requestFocus();
		assertEquals("120", age.getText().toString());
		act.dataCollect();
		assertEquals("120", act.getUMContext().getString("user.age"));
	}
}
