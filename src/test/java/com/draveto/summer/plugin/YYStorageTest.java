package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class YYStorageTest {

	@Test
	public void writesThenReadsEachStore() throws Exception {
		OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class, new Intent()).setup().get();
		Page page = new Page(Page.root(act));
		for (String store : new String[] { "ApplicationContext", "Configure", "WindowContext" }) {
			page.exec("YYStorage", "write" + store, new JSONObject().put("key", "Token").put("value", "t-" + store));
			String cb = page.exec("YYStorage", "get" + store, new JSONObject().put("key", "Token"));
			assertEquals("S01 st-" + store, page.result(cb));
		}
		assertEquals("t-ApplicationContext", YYApplication.getInstance().getValue("Token"));
		assertEquals("t-WindowContext", act.getPreferences().getString("token", ""));
	}
}
