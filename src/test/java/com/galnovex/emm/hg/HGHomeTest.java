package com.galnovex.emm.hg;

import static com.galnovex.uap.um.runtime.ServerJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.core.WelcomeActivity;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hg.fragment.HGOwnerFragment;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.login.HGPLogin;
import com.galnovex.emm.hgclient.message.YYPMessageFragments;
import com.galnovex.server.EmmServer;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen reached by a real login: its tabs, the owner tab, logout; the older flavour's home. */
@RunWith(RobolectricTestRunner.class)
public class HGHomeTest {

	public static final String USER = "13800138000";
	public static final String PASS = "hg123456";

	private EmmServer server;

	/** starts the EMM server stand-in and points the app at it */
	public static EmmServer startServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EmmServer server = new EmmServer(0, new File("stubs/data/emm.json"));
		YYUDALoca.setAppLoca(app, "emm_host", "127.0.0.1");
		YYUDALoca.setAppLoca(app, "emm_port", String.valueOf(server.getPort()));
		return server;
	}

	public static void stopServer(EmmServer server) {
		server.stop();
		ConfiguerLoader.APP_CONFIGURE = "app.configure";
		ConfiguerLoader.cleanConfigure();
	}

	/** logs in on the login screen and opens the home screen it starts */
	public static HGHomeActivity login(String user, String pass) throws Exception {
		HGPLogin login = Robolectric.buildActivity(HGPLogin.class).setup().get();
		await(() -> !EmmUtil.getValue(login, "agenthost").isEmpty());
		((EditText) login.findViewById(R.id.login_account)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(pass);
		login.findViewById(R.id.login_button).performClick();
		return open(login, HGHomeActivity.class);
	}

	/** awaits the activity that from starts and builds it with the started intent */
	public static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = started[0] == null ? shadowOf(from).getNextStartedActivity() : null;
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** clicks tab i and returns the fragment it shows */
	public static Fragment tab(YYPFragmentActivity home, int i) {
		tabbar(home).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ReflectionHelpers.getField(home, "mContent");
	}

	static ViewGroup tabbar(YYPFragmentActivity home) {
		return ReflectionHelpers.getField(home, "tabbar");
	}

	static List<String> tabTexts(YYPFragmentActivity home) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < tabbar(home).getChildCount(); i++)
			texts.add(((TextView) tabbar(home).getChildAt(i)).getText().toString());
		return texts;
	}

	/** the texts of the settings rows the owner tab shows */
	public static List<String> rows(Fragment owner) {
		LinearLayout content = (LinearLayout) owner.getView().findViewById(R.id.content);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView text = (TextView) content.getChildAt(i).findViewById(R.id.text);
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}

	/** taps the owner tab's settings row titled title */
	public static void tapRow(Fragment owner, String title) {
		LinearLayout content = (LinearLayout) owner.getView().findViewById(R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView text = (TextView) content.getChildAt(i).findViewById(R.id.text);
			if (text != null && title.equals(text.getText().toString()))
				content.getChildAt(i).performClick();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void theHomeShowsTheHGTabsWithMessagesFirstAndSwitches() throws Exception {
		HGHomeActivity home = login(USER, PASS);
		assertEquals(List.of("消息", "应用", "服务", "我的"), tabTexts(home));
		Fragment messages = ReflectionHelpers.getField(home, "mContent");
		assertTrue(messages instanceof YYPMessageFragments);
		assertTrue(tab(home, 3) instanceof HGOwnerFragment);
		assertTrue(messages.isHidden());
		assertSame(messages, tab(home, 0));
		assertFalse(messages.isHidden());
	}

	@Test
	public void theOwnerTabShowsTheServersUserInfoAndTheMenuOfTheUserType() throws Exception {
		Fragment owner = tab(login(USER, PASS), 3);
		TextView name = (TextView) owner.getView().findViewById(R.id.username);
		await(() -> "张海关".equals(name.getText().toString()));
		// type 1 (card bound): the card row unbinds
		assertEquals(List.of("修改密码", "解除绑定IC卡", "意见反馈", "关于我们"), rows(owner));
	}

	@Test
	public void aCardUserUnbindsTheCardFromTheOwnerTabAndIsLoggedOut() throws Exception {
		server.getData().getJSONArray("cards").getJSONObject(0).put("usercode", USER);
		HGHomeActivity home = login(USER, PASS);
		Fragment owner = tab(home, 3);
		await(() -> "张海关".equals(((TextView) owner.getView().findViewById(R.id.username)).getText().toString()));
		tapRow(owner, "解除绑定IC卡");
		open(home, HGPLogin.class);
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", server.getData().getJSONArray("cards").getJSONObject(0).getString("usercode"));
		assertEquals("2", server.getData().getJSONArray("users").getJSONObject(0).getString("usertype"));
	}

	@Test
	public void logoutTellsTheServerAndReturnsToLogin() throws Exception {
		HGHomeActivity home = login(USER, PASS);
		Fragment owner = tab(home, 3);
		owner.getView().findViewById(R.id.quit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("退出").performClick();
		open(home, HGPLogin.class);
		assertTrue(home.isFinishing());
		JSONObject device = server.getData().getJSONArray("devices").getJSONObject(server.getData().getJSONArray("devices").length() - 1);
		assertFalse(device.has("user"));
	}

	@Test
	public void theOlderFlavoursHomeShowsItsOwnTabs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, deviceAdminReceiver.class));
		YYPLogin login = open(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), YYPLogin.class);
		((EditText) login.findViewById(R.id.login_account)).setText(USER);
		((EditText) login.findViewById(R.id.login_password)).setText(PASS);
		login.findViewById(R.id.login_button).performClick();
		YYPFragmentActivity home = open(login, YYPFragmentActivity.class);
		assertEquals(List.of("消息", "应用", "文档", "设置"), tabTexts(home));
		assertTrue(ReflectionHelpers.getField(home, "mContent") instanceof com.galnovex.emm.fragments.message.YYPMessageFragments);
		Fragment settings = tab(home, 3);
		assertTrue(settings instanceof com.galnovex.emm.fragments.setting.YYPSettingFragment);
		TextView name = (TextView) settings.getView().findViewById(R.id.username);
		await(() -> "张海关".equals(name.getText().toString()));
	}
}
