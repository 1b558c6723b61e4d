package com.galnovex.emm.hgclient.appstore;

import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.activity.AppSearchActivity;
import com.galnovex.emm.hgclient.appstore.adapter.AppCenterVerticalAdapter;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;
import com.galnovex.emm.hgclient.switchactivities.TaskManager;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The HG app center tab: the server's apps per user, search, web apps downloaded, unzipped and opened. */
@RunWith(RobolectricTestRunner.class)
public class YYPAppCenterTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();
	private HGHomeActivity home;
	private YYPAppCenter center;

	@Before
	public void setUp() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		home = screen.login();
		center = HomeScreen.tab(home, YYPAppCenter.class);
		await(() -> tile("业务公告") != null);
	}

	private View tile(String name) {
		View text = text(center.getView(), name);
		return text == null ? null : (View) text.getParent();
	}

	/** the web app's folder under the user's files, as its download unzipped it */
	private File www() {
		return new File(home.getFilesDir(), USER + "/10021.0/www");
	}

	private Intent awaitSwitchActivity() throws Exception {
		Intent[] started = new Intent[1];
		await(() -> started[0] != null || (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName().startsWith(TaskManager.ACTIVITY_PREFIX));
		return started[0];
	}

	@Test
	public void listsTheServersAppsAndASearchResultIsOpened() throws Exception {
		assertNotNull(text(center.getView(), "业务应用"));
		assertNotNull(tile("通关查询"));
		assertEquals(2, new LocalAppDaoImpl(home).findAll(USER).size());

		((EditText) center.findViewById(R.id.searchEdit)).setText("公告");
		center.findViewById(R.id.search_btn).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(YYPAppCenter.YYP_CENTER, asked.requestCode);
		AppSearchActivity search = open(home, AppSearchActivity.class);
		RecyclerView found = (RecyclerView) search.findViewById(R.id.main_recycler);
		await(() -> found.getChildCount() == 1);
		assertNotNull(text(found, "业务公告"));
		found.getChildAt(0).performClick();
		assertTrue(search.isFinishing());
		assertEquals(1123, shadowOf(search).getResultCode());

		shadowOf(home).receiveResult(asked.intent, 1123, shadowOf(search).getResultIntent());
		awaitSwitchActivity();
	}

	@Test
	public void aTappedWebAppIsDownloadedUnzippedAndOpenedThenOpenedAtOnce() throws Exception {
		tile("业务公告").performClick();
		Intent opened = awaitSwitchActivity();
		assertTrue(new File(www(), "index.html").isFile());
		assertEquals("file://" + www() + "/", opened.getStringExtra("AndroidFilePath"));
		assertEquals("10021.0", YYUDALoca.getAppLoca(home, "1002"));
		assertEquals("0", new LocalAppDaoImpl(home).findAll(USER, "1002").get(0).isNewVersion);

		center.onResumeAppList();
		await(() -> tile("业务公告") != null);
		tile("业务公告").performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().startsWith(TaskManager.ACTIVITY_PREFIX));
	}

	@Test
	public void aMessageAboutADownloadedAppOpensIt() throws Exception {
		tile("业务公告").performClick();
		awaitSwitchActivity();
		// the message detail screen looks the message's appId up and opens that app
		List<AppDataInfo> apps = new LocalAppDaoImpl(home).findAll(USER, "1002");
		TaskManager.openSummerMsgWebApp(home, apps.get(0));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(OpenSummerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("file://" + www() + "/", opened.getStringExtra("AndroidFilePath"));
	}

	@Test
	public void anEmptyServerListEmptiesTheUsersApps() throws Exception {
		screen.server.getData().put("apps", new JSONArray());
		YYPAppCenter again = HomeScreen.tab(screen.login(), YYPAppCenter.class);
		await(() -> new LocalAppDaoImpl(home).findAll(USER).isEmpty());
		await(() -> ((RecyclerView) again.findViewById(R.id.main_recycler)).getAdapter() != null);
		assertEquals(0, ((RecyclerView) again.findViewById(R.id.main_recycler)).getAdapter().getItemCount());
	}

	@Test
	public void aFailedDownloadLeavesTheAppToDownload() throws Exception {
		JSONObject files = screen.server.getData().getJSONObject("files");
		byte[] zip = Base64.getMimeDecoder().decode((String) files.remove("notice.zip"));
		View tile = tile("业务公告");
		tile.performClick();
		await(() -> !AppCenterVerticalAdapter.isOnclick);
		assertEquals(View.GONE, tile.findViewById(R.id.progress_bg).getVisibility());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(www().exists());
		assertEquals("1", new LocalAppDaoImpl(home).findAll(USER, "1002").get(0).isNewVersion);

		// a downloaded zip whose index.html data is damaged cannot be unzipped: the app is neither opened nor marked updated
		Arrays.fill(zip, 44, 60, (byte) 0xff);
		files.put("notice.zip", Base64.getEncoder().encodeToString(zip));
		tile.performClick();
		await(() -> !AppCenterVerticalAdapter.isOnclick);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("1", new LocalAppDaoImpl(home).findAll(USER, "1002").get(0).isNewVersion);
	}

	@Test
	public void withoutTheOverlayPermissionATapAsksForItAndTheNextTapIsTaken() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		tile("业务公告").performClick();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
		assertFalse(AppCenterVerticalAdapter.isOnclick);

		ShadowSettings.setCanDrawOverlays(true);
		tile("业务公告").performClick();
		awaitSwitchActivity();
	}
}
