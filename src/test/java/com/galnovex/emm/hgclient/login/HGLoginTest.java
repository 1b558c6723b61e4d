package com.galnovex.emm.hgclient.login;

import static com.galnovex.uap.um.runtime.ServerJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.WelcomeActivity;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.core.YYPLoginServer;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.message.Msg;
import com.galnovex.emm.hgclient.message.MsgDBSql;
import com.galnovex.emm.push.PushServiceListenService;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.server.EmmServer;
import com.galnovex.server.PushServer;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.io.File;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The HG app's start: splash, server address, login, guest login, register, find password. */
@RunWith(RobolectricTestRunner.class)
public class HGLoginTest {

	static final String USER = "13800138000";
	static final String PASS = "hg123456";

	private Context app;
	private EmmServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new EmmServer(0, new File("stubs/data/emm.json"));
		YYUDALoca.setAppLoca(app, "emm_host", "127.0.0.1");
		YYUDALoca.setAppLoca(app, "emm_port", String.valueOf(server.getPort()));
	}

	@After
	public void tearDown() {
		server.stop();
		ConfiguerLoader.APP_CONFIGURE = "app.configure";
		ConfiguerLoader.cleanConfigure();
	}

	/** the login screen, once its autofind has found the MA agent */
	private HGPLogin login() throws Exception {
		HGPLogin login = Robolectric.buildActivity(HGPLogin.class).setup().get();
		await(() -> !EmmUtil.getValue(app, "agenthost").isEmpty());
		return login;
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static Intent awaitStarted(Activity act, Class<?> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> {
			Intent next = started[0] == null ? shadowOf(act).getNextStartedActivity() : null;
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void splashAsksForDeviceAdminThenOpensLoginAfterTwoSeconds() throws Exception {
		HGWelcomeActivity welcome = Robolectric.buildActivity(HGWelcomeActivity.class).setup().get();
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		await(() -> started[0] != null || (started[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null);
		Intent admin = started[0].intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
		// the user accepts: the system makes the receiver an active admin and answers the request
		ComponentName receiver = new ComponentName(app, deviceAdminReceiver.class);
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(receiver);
		shadowOf(welcome).receiveResult(admin, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(HGPLogin.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void loginWithARegisteredUserReachesHome() throws Exception {
		HGPLogin login = login();
		type(login, R.id.login_account, USER);
		type(login, R.id.login_password, PASS);
		login.findViewById(R.id.login_button).performClick();
		awaitStarted(login, HGHomeActivity.class);
		assertEquals("1", YYApplication.getInstance().getValue("USER_TYPECD"));
		assertEquals("true", YYUDALoca.getAppLoca(app, HGPLogin.ISLOGIN));
		JSONArray devices = server.getData().getJSONArray("devices");
		assertEquals(USER, devices.getJSONObject(devices.length() - 1).getString("user"));
	}

	@Test
	public void anEmptyOrWrongPasswordShowsTheCodesMessage() throws Exception {
		HGPLogin login = login();
		type(login, R.id.login_account, USER);
		login.findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.login_error_pwd), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_password, "wrong999");
		login.findViewById(R.id.login_button).performClick();
		await(() -> dialogMessage().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void theServerAddressSavedOnItsScreenIsUsed() throws Exception {
		YYUDALoca.deleteAppLoca(app, "emm_host");
		YYUDALoca.deleteAppLoca(app, "emm_port");
		HGPLogin first = Robolectric.buildActivity(HGPLogin.class).setup().get();
		first.findViewById(R.id.setip).performClick();
		YYPLoginServer screen = Robolectric.buildActivity(YYPLoginServer.class, awaitStarted(first, YYPLoginServer.class)).setup().get();
		type(screen, R.id.txtIp, "127.0.0.1");
		type(screen, R.id.txtPort, String.valueOf(server.getPort()));
		screen.findViewById(R.id.save_button).performClick();
		assertTrue(screen.isFinishing());
		login();
		assertEquals(String.valueOf(server.getPort()), EmmUtil.getValue(app, "agentport"));
	}

	@Test
	public void guestLoginSwitchesToTheAnonymousConfigure() throws Exception {
		HGPLogin login = login();
		login.findViewById(R.id.other_login).performClick();
		PopupWindow menu = shadowOf((android.app.Application) app).getLatestPopupWindow();
		menu.getContentView().findViewWithTag("匿名登录").performClick();
		assertEquals("guest", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		login.findViewById(R.id.login_button).performClick();
		awaitStarted(login, HGHomeActivity.class);
		assertEquals("app_anonymous.configure", ConfiguerLoader.APP_CONFIGURE);
		assertEquals(1, ConfiguerLoader.getConfigure(app).getJSONArray("setting").length());
	}

	/** the SMS code the server sent to the phone */
	private String smsTo(String phone) throws Exception {
		JSONArray sms = server.getData().optJSONArray("sms");
		for (int i = sms == null ? -1 : sms.length() - 1; i >= 0; i--) {
			if (phone.equals(sms.getJSONObject(i).getString("mobile")))
				return sms.getJSONObject(i).getString("code");
		}
		return null;
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndCanThenLogIn() throws Exception {
		HGPLogin login = login();
		login.findViewById(R.id.register_button).performClick();
		YYPRegister register = Robolectric.buildActivity(YYPRegister.class, awaitStarted(login, YYPRegister.class)).setup().get();
		type(register, R.id.usercode, "13700137000");
		register.findViewById(R.id.identifyingcode).performClick();
		await(() -> !"".equals(ReflectionHelpers.getField(register, "identifyingcodeStr")));
		type(register, R.id.msg_yz, smsTo("13700137000"));
		type(register, R.id.username, "王新");
		type(register, R.id.cardid, "110101199001011234");
		type(register, R.id.password, "abc12345");
		type(register, R.id.repassword, "abc12345");
		register.findViewById(R.id.register_button).performClick();
		await(() -> dialogMessage().equals("注册成功，是否绑定IC卡"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(register.isFinishing());

		HGPLogin again = login();
		type(again, R.id.login_account, "13700137000");
		type(again, R.id.login_password, "abc12345");
		again.findViewById(R.id.login_button).performClick();
		awaitStarted(again, HGHomeActivity.class);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		HGPLogin login = login();
		login.findViewById(R.id.find_pwd_button).performClick();
		HGFindPwd find = Robolectric.buildActivity(HGFindPwd.class, awaitStarted(login, HGFindPwd.class)).setup().get();
		type(find, R.id.usercode, USER);
		find.findViewById(R.id.identifyingcode).performClick();
		await(() -> !"".equals(ReflectionHelpers.getField(find, "verifyCode")));
		type(find, R.id.msg_yz, smsTo(USER));
		find.findViewById(R.id.reset_button).performClick();
		HGResetPwd reset = Robolectric.buildActivity(HGResetPwd.class, awaitStarted(find, HGResetPwd.class)).setup().get();
		type(reset, R.id.newpwd, "new12345");
		type(reset, R.id.confirmpwd, "new12345");
		reset.findViewById(R.id.reset_button).performClick();
		await(() -> dialogMessage().equals("重置成功，将回到登录页进行登录"));

		HGPLogin again = login();
		type(again, R.id.login_account, USER);
		type(again, R.id.login_password, "new12345");
		again.findViewById(R.id.login_button).performClick();
		awaitStarted(again, HGHomeActivity.class);
	}

	@Test
	public void theOlderFlavourStartsAndLogsInAgainstTheSameServer() throws Exception {
		ComponentName receiver = new ComponentName(app, deviceAdminReceiver.class);
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(receiver);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		YYPLogin login = Robolectric.buildActivity(YYPLogin.class, awaitStartedAfter(welcome, YYPLogin.class)).setup().get();
		type(login, R.id.login_account, USER);
		type(login, R.id.login_password, PASS);
		login.findViewById(R.id.login_button).performClick();
		awaitStarted(login, YYPFragmentActivity.class);
	}

	/** like awaitStarted, letting the clock run for the splash's delay */
	private static Intent awaitStartedAfter(Activity act, Class<?> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = started[0] == null ? shadowOf(act).getNextStartedActivity() : null;
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}

	@Test
	public void afterLoginThePushClientLogsInAndKeepsTheUsersNotification() throws Exception {
		PushServer push = new PushServer(0, null);
		PushServiceManager.setAddress("127.0.0.1", push.getPort());
		try {
			HGPLogin login = login();
			type(login, R.id.login_account, USER);
			type(login, R.id.login_password, PASS);
			login.findViewById(R.id.login_button).performClick();
			awaitStarted(login, HGHomeActivity.class);
			Intent started = shadowOf((android.app.Application) app).getNextStartedService();
			ServiceController<PushServiceListenService> service = Robolectric.buildService(PushServiceListenService.class, started).create();
			assertTrue(push.await("login " + USER + " 1", 1));
			push.push(new JSONObject().put("device_id", USER).put("msgDetailId", 7).put("type", 1).put("subject", "审批提醒")
					.put("content", "您有一条待审批").put("extratext", "appId=1001#userId=" + USER));
			assertTrue(push.await("ack 7", 1));
			boolean saved = false;
			for (Msg msg : new MsgDBSql().selectSql(null))
				saved |= "您有一条待审批".equals(msg.getMessageInfo()) && USER.equals(msg.getUserId());
			assertTrue(saved);
			service.destroy();
		} finally {
			push.stop();
		}
	}
}
