package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableTest {

	/** the texts the user can see */
	private static List<String> shown(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void rowsShowAsTableOrAsCards() throws Exception {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		UMTable table = (UMTable) ThirdControl.createControl(new UMTable(act), "column=3;fixedColumn=1;headerRow=1");
		act.setContentView(table);
		table.addRow(new JSONObject("{\"0\":\"姓名\",\"1\":\"年龄\",\"2\":\"城市\"}"), 0);
		table.addRow(new JSONObject("{\"0\":\"Tom\",\"1\":\"20\",\"2\":\"北京\"}"), 0);
		table.addRow(new JSONObject("{\"0\":\"Ann\",\"1\":\"31\",\"2\":\"上海\"}"), 0);

		List<String> cells = shown(table, new ArrayList<String>());
		assertTrue(cells.containsAll(Arrays.asList("姓名", "Tom", "20", "上海")));
		assertEquals(9, cells.size());

		table.setProperty("table-style", "card");
		List<String> cards = shown(table, new ArrayList<String>());
		assertEquals(Arrays.asList("姓名：Tom", "年龄：20", "城市：北京", "姓名：Ann", "年龄：31", "城市：上海"), cards);

		table.setProperty("table-style", "table");
		assertFalse(shown(table, new ArrayList<String>()).contains("姓名：Tom"));
	}
}
