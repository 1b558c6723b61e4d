package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMSQLiteTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	private String run(String service, String... kv) {
		return ServiceInvoker.run(service, new UMEventArgs(act, kv));
	}

	@Test
	public void openExecAndQueryByIndex() throws Exception {
		assertEquals("success", run("UMSQLite.openDB", "db", "t.db"));
		assertEquals("success", run("UMSQLite.execSql", "db", "t.db", "sql", "create table emp(id int, name text)"));
		for (int i = 1; i <= 3; i++)
			run("UMSQLite.execSql", "db", "t.db", "sql", "insert into emp values(" + i + ",'n" + i + "')");
		JSONArray all = new JSONArray(run("UMSQLite.query", "db", "t.db", "sql", "select * from emp order by id"));
		assertEquals(3, all.length());
		assertEquals("n1", all.getJSONObject(0).getString("name"));
		JSONArray page = new JSONArray(run("UMSQLite.query", "db", "t.db", "sql", "select * from emp order by id",
				"startIndex", "1", "endIndex", "1"));
		assertEquals(1, page.length());
		assertEquals("2", page.getJSONObject(0).getString("id"));
		assertTrue(run("UMSQLite.execSql", "db", "t.db", "sql", "insert into nope values(1)").startsWith("error"));
	}
}
