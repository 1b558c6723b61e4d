package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class XUpgradeTest {

	private final OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class, new Intent()).setup().get();
	private final Page page = new Page(Page.root(act));
	private final HttpServer server;
	private final String base;
	private String number = "1.0.1";

	public XUpgradeTest() throws IOException {
		// the upgrade server: the web app's version and its www.zip, on loopback
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", ex -> send(ex, ("{\"version\":{\"number\":\"" + number + "\"}}").getBytes("UTF-8")));
		server.createContext("/www.zip", ex -> send(ex, zip("www/index.html", "<html>v2</html>")));
		server.createContext("/app.apk", ex -> send(ex, "apk".getBytes("UTF-8")));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void checksTheVersionThenUnzipsTheServedUpgrade() throws Exception {
		JSONObject check = new JSONObject().put("updateUrl", base + "/version");
		assertEquals("S01 {\"upt_ready\":\"false\"}", await(page.exec("XUpgrade", "checkVersion", check)));
		assertEquals("S01 {\"number\":\"1.0.1\"}", page.result(page.exec("XUpgrade", "getVersion")));
		number = "1.0.2";
		assertEquals("S01 {\"upt_ready\":\"true\"}", await(page.exec("XUpgrade", "checkVersion", check)));
		assertEquals("F09 sRequest Fail", await(page.exec("XUpgrade", "checkVersion", new JSONObject().put("updateUrl", base + "/none"))));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page.exec("XUpgrade", "upgrade", new JSONObject().put("url", base + "/www.zip"));
		File index = new File(act.getFilesDir(), "www/index.html");
		for (int i = 0; i < 200 && !index.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(index.exists());
		assertTrue(new File(act.getExternalFilesDir(null), "summercore/www.zip").exists());

		// a downloaded app reaches the package installer as a content: URI that it may read;
		// as on a device, the app's external files lie in external storage
		ShadowEnvironment.setExternalStorageDirectory(act.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // FileProvider keeps its folders per process; each test has its own
		page.exec("XUpgrade", "upgradeApp", new JSONObject().put("url", base + "/app.apk").put("appid", "a1"));
		Intent install = null;
		for (int i = 0; i < 200 && (install = shadowOf(act).getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	private String await(String callbackId) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			String result = page.result(callbackId);
			if (result != null) {
				return result;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] zip(String name, String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}
}
