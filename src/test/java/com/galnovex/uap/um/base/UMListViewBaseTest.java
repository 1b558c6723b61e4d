package com.galnovex.uap.um.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.control.RecordingActivity;
import com.galnovex.uap.um.control.UMLabel;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMListViewBaseTest {

	@Test
	public void rowsOfTheBoundArrayAreShownAndClicked() throws Exception {
		final RecordingActivity act = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		UMListViewBase list = (UMListViewBase) ThirdControl.createControl(new UMListViewBase(act),
				"bindfield=users;onitemclick=page.openUser");
		list.addItemViewBinder(new IUMListItemViewBinder() {
			@Override
			public View getItemView(IBinderGroup group, int position) {
				return ThirdControl.createControl(new UMLabel(act), "bindfield=name");
			}
		});
		act.setContentView(list);
		act.setUMContext("{\"users\":[{\"name\":\"Tom\"},{\"name\":\"Ann\"},{\"name\":\"Bob\"}]}");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, list.getChildCount());
		TextView second = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		assertEquals("Ann", second.getText().toString());

		list.getChildAt(2).performClick();
		assertEquals("page.openUser", act.method);
		assertEquals(2, act.args.getInt("rowindex"));
		assertEquals("Bob", act.args.getJSONObject("row").getString("name"));

		act.getUMContext().getJSONArray("users").getJSONObject(1).put("name", "Anna");
		act.dataBinding();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Anna", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
	}
}
