package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XJSONTest {

	@Test
	public void pathsReadAndCreateNestedObjectsAndArrays() throws Exception {
		XJSON json = new XJSON("{\"emp\":{\"name\":\"a\",\"tels\":[\"1\",\"2\"]}}");
		assertEquals("a", json.getString("emp.name"));
		assertEquals("2", json.getValue("emp.tels[1]"));
		assertNull(json.getValue("emp.tels[5]"));
		assertNull(json.getValue("emp.name.x"));
		assertEquals("", json.getString("none.here"));
		json.setValue("rows[1].id", 7);
		json.setValue("emp.tels[0]", "9");
		JSONArray rows = json.getJSONArray("rows");
		assertEquals(2, rows.length());
		assertEquals(7, json.getValue("rows[1].id"));
		assertEquals("9", json.getString("emp.tels[0]"));
		assertNull(json.getJSONObject("emp.tels"));
	}
}
