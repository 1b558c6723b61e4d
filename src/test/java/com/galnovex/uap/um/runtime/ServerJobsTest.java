package com.galnovex.uap.um.runtime;

import static com.galnovex.emm.hg.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.galnovex.server.EmmServer;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerJobsTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
	private EmmServer server;

	@Before
	public void setUp() throws Exception {
		server = new EmmServer(0, new File("stubs/data/emm.json"));
		act.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).edit().putString("HOST", "127.0.0.1")
				.putString("PORT", String.valueOf(server.getPort())).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theNextPageOfAListIsAppendedToItsRows() throws Exception {
		act.setUMContext("{\"messages\":[{\"title\":\"系统通知\"}]}");
		ServiceInvoker.run("UMList.getNextPage", new UMEventArgs(act, "viewid", "com.galnovex.MessageController",
				"action", "messages", "bindfield", "messages", "startline", "2", "count", "1"));
		await(() -> act.getUMContext().getJSONArray("messages").length() == 2);
		assertEquals("策略更新", act.getUMContext().getJSONArray("messages").getJSONObject(1).getString("title"));
	}

	@Test
	public void callActionPutsTheServersPageInTheContext() throws Exception {
		ServiceInvoker.run("UMService.callAction",
				new UMEventArgs(act, "viewid", "com.galnovex.MessageController", "action", "messages", "startline", "2", "count", "1",
						"contextmapping", "page"));
		await(() -> act.getUMContext().has("page"));
		JSONArray page = act.getUMContext().getJSONObject("page").getJSONArray("messages");
		assertEquals(1, page.length());
		assertEquals("策略更新", page.getJSONObject(0).getString("title"));
	}

	@Test
	public void serverErrorReachesTheErrorCallback() throws Exception {
		final Recorder rec = new Recorder();
		ServiceInvoker.run("UMService.callService",
				new UMEventArgs(act, "serviceid", "noSuchService", "action", "run").put("callback_object", rec));
		await(() -> rec.error != null);
		assertEquals("未知服务 noSuchService.run", rec.error);
		assertNull(rec.data);
	}

	@Test
	public void databaseGoesUpAndComesBack() throws Exception {
		File db = new File(Environment.getExternalStorageDirectory(), "UMDataBase/t.db");
		db.getParentFile().mkdirs();
		Files.write(db.toPath(), "SQLite format 3".getBytes("UTF-8"));
		final Recorder up = new Recorder();
		ServiceInvoker.run("UMSQLite.uploadDB", new UMEventArgs(act, "dbfile", "t.db", "filename", "t.db",
				"isonlymodified", "false").put("callback_object", up));
		await(() -> up.data != null);
		assertEquals(15, up.data.getInt("range"));

		final Recorder down = new Recorder();
		ServiceInvoker.run("UMSQLite.downloadDB", new UMEventArgs(act, "dbfile", "t.db").put("callback_object", down));
		await(() -> down.data != null);
		assertEquals("SQLite format 3", new String(android.util.Base64.decode(down.data.getString("fields"), 0), "UTF-8"));
	}

	@Test
	public void downloadSavesTheServedFile() throws Exception {
		final Recorder rec = new Recorder();
		ServiceInvoker.run("UMFile.download", new UMEventArgs(act, "url",
				"http://127.0.0.1:" + server.getPort() + "/mobem/file/manual.txt", "filename", "manual.txt", "locate", "docs")
				.put("callback_object", rec));
		await(() -> rec.data != null && rec.data.optBoolean("isfinish"));
		assertEquals("HG EMM 客户端用户手册\n",
				new String(Files.readAllBytes(new File(rec.data.getString("savePath")).toPath()), "UTF-8"));
	}

	@Test
	public void uploadSendsTheFileAndBindsTheServersAnswer() throws Exception {
		File photo = new File(act.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
		ServiceInvoker.run("UMFile.upload", new UMEventArgs(act, "url", "http://127.0.0.1:" + server.getPort()
				+ "/mobem/file/upload", "filename", photo.getPath(), "bindfield", "uploaded"));
		await(() -> act.getUMContext().has("uploaded"));
		assertEquals("photo.jpg", act.getUMContext().getJSONObject("uploaded").getString("filename"));
		assertEquals(java.util.Base64.getEncoder().encodeToString("jpeg bytes".getBytes("UTF-8")), server.getData().getJSONObject("files").getString("photo.jpg"));
	}
}
