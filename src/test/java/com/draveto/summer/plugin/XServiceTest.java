package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class XServiceTest {

	private final OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class, new Intent()).setup().get();
	private final Page page = new Page(Page.root(act));

	@Test
	public void callRunsARuntimeServiceAndItsCallbackReachesThePage() throws Exception {
		page.exec("XService", "call", "UMCtx.setValue", new JSONObject().put("expr", "name").put("value", "Li")
				.put("callback", "done()").put("error", "fail()"));
		assertEquals("Li", act.getUMContext().getValue("name"));
		assertTrue(page.lastScript(), page.lastScript().startsWith("javascript:try{done({"));
		assertTrue(page.lastScript().contains("\"value\":\"Li\""));

		page.exec("XService", "call", "UMCtx.setValue", new JSONObject().put("value", "Li")
				.put("callback", "done()").put("error", "fail()"));
		assertEquals("javascript:try{fail({'err_msg':'缺少参数 - expr'})}catch(e){alert(e)}", page.lastScript());
	}

	@Test
	public void aCallbackTheServiceRunsThroughTheActivityReachesThePage() throws Exception {
		page.exec("XService", "call", "UMSQLite.execSql", new JSONObject().put("db", "notes.db")
				.put("sql", "create table note(title text)").put("callback", "created"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:created({\"result\":\"success\"})", page.lastScript());

		page.exec("XService", "call", "UMSQLite.execSql", new JSONObject().put("db", "notes.db")
				.put("sql", "create table note(title text)").put("callback", "failed()"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:failed()", page.lastScript());
	}
}
