package com.galnovex.uap.emm.service;

import static com.galnovex.emm.hg.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.server.EmmServer;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmServicesTest {

	private static final String DEVICE = Build.SERIAL + "860000000000001";// the services' device id

	private Application app;
	private EmmServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new EmmServer(0, new File("stubs/data/emm.json"));
		YYUDALoca.setAppLoca(app, "emm_host", "127.0.0.1");
		YYUDALoca.setAppLoca(app, "emm_port", String.valueOf(server.getPort()));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		IUAPEMMService.url = "";
		IUAPStrategyGroupService.url = "";
	}

	@After
	public void tearDown() {
		server.stop();
		EmmUtil.COMMAND = "";
	}

	private JSONObject device() throws Exception {
		JSONArray devices = server.getData().getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (DEVICE.equals(devices.getJSONObject(i).optString("deviceid")))
				return devices.getJSONObject(i);
		}
		return new JSONObject();
	}

	@Test
	public void pollingAppliesTheStrategyAndReportsTheRootFlag() throws Exception {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app, deviceAdminReceiver.class);
		shadowOf(dpm).setActiveAdmin(admin);
		EmmUtil.openEmm(app);
		ServiceController<IUAPEMMService> emm = Robolectric
				.buildService(IUAPEMMService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		final File saved = new File(app.getFilesDir(), "EMM.json");
		await(() -> saved.exists());
		emm.destroy();

		assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
		assertEquals(6, dpm.getPasswordMinimumLength(admin));
		assertEquals(5 * 60 * 1000L, dpm.getMaximumTimeToLock(admin));
		assertTrue(dpm.getCameraDisabled(admin));
		SharedPreferences prefs = app.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("privacy", ""));
		assertTrue(prefs.getBoolean("googlemap", false));
		assertFalse(prefs.getBoolean("gallery", true));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("strategygroup"));

		JSONObject report = device().getJSONObject("report");
		assertEquals("response", report.getString("req_type"));
		assertTrue(report.getJSONObject("strategy").getString("isroot").matches("true|false"));
		assertEquals("true", report.getJSONObject("strategy").getString("installapp"));
	}

	@Test
	public void strategyGroupServicePostsTheDeviceNetwork() throws Exception {
		EmmUtil.openEmm(app);
		shadowOf(app).getNextStartedService();
		ServiceController<IUAPStrategyGroupService> group = Robolectric
				.buildService(IUAPStrategyGroupService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		await(() -> device().has("wifi"));
		group.destroy();
		assertEquals("android", device().getString("os"));
	}

	@Test
	public void locationServicePostsThePositionAndStopsOnLatestPosition() throws Exception {
		EmmUtil.COMMAND = "LatestPosition";
		EmmUtil.openCommandService(app, 60L);
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(IUAPYLocation.class, start).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		final Intent[] stop = new Intent[1];
		await(() -> (stop[0] = stop[0] != null ? stop[0] : shadowOf(app).getNextStoppedService()) != null);

		JSONObject pos = device().getJSONArray("positions").getJSONObject(0);
		assertEquals(31.23, pos.getDouble("lat"), 1e-6);
		assertEquals("LatestPosition", pos.getString("command"));
		assertEquals("android.intent.action.LocationService", stop[0].getAction());
	}
}
