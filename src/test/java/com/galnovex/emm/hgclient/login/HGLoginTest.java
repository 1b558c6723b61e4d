package com.galnovex.emm.hgclient.login;

import static com.galnovex.emm.hg.HomeScreen.PASS;
import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.dialogMessage;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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
import com.galnovex.emm.core.YYPLoginServer;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.message.Msg;
import com.galnovex.emm.hgclient.message.MsgDBSql;
import com.galnovex.emm.push.NotificationActivityImple;
import com.galnovex.emm.push.PushServiceListenService;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.server.PushServer;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The HG app's start: splash, server address, login, guest login, register, find password. */
@RunWith(RobolectricTestRunner.class)
public class HGLoginTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();
	private final Application app = screen.app;

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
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
		HGPLogin login = screen.loginScreen();
		type(login, R.id.login_account, USER);
		type(login, R.id.login_password, PASS);
		login.findViewById(R.id.login_button).performClick();
		started(login, HGHomeActivity.class);
		assertEquals("1", YYApplication.getInstance().getValue("USER_TYPECD"));
		assertEquals("true", YYUDALoca.getAppLoca(app, HGPLogin.ISLOGIN));
		JSONArray devices = screen.server.getData().getJSONArray("devices");
		assertEquals(USER, devices.getJSONObject(devices.length() - 1).getString("user"));
	}

	@Test
	public void anEmptyOrWrongPasswordShowsTheCodesMessage() throws Exception {
		HGPLogin login = screen.loginScreen();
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
		YYPLoginServer address = open(first, YYPLoginServer.class);
		type(address, R.id.txtIp, "127.0.0.1");
		type(address, R.id.txtPort, String.valueOf(screen.server.getPort()));
		address.findViewById(R.id.save_button).performClick();
		assertTrue(address.isFinishing());
		screen.loginScreen();
		assertEquals(String.valueOf(screen.server.getPort()), EmmUtil.getValue(app, "agentport"));
	}

	@Test
	public void guestLoginSwitchesToTheAnonymousConfigure() throws Exception {
		HGPLogin login = screen.loginScreen();
		login.findViewById(R.id.other_login).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewWithTag("匿名登录").performClick();
		assertEquals("guest", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		login.findViewById(R.id.login_button).performClick();
		started(login, HGHomeActivity.class);
		assertEquals("app_anonymous.configure", ConfiguerLoader.APP_CONFIGURE);
		assertEquals(1, ConfiguerLoader.getConfigure(app).getJSONArray("setting").length());
	}

	/** the SMS code the server sent to the phone */
	private String smsTo(String phone) throws Exception {
		JSONArray sms = screen.server.getData().optJSONArray("sms");
		for (int i = sms == null ? -1 : sms.length() - 1; i >= 0; i--) {
			if (phone.equals(sms.getJSONObject(i).getString("mobile")))
				return sms.getJSONObject(i).getString("code");
		}
		return null;
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndCanThenLogIn() throws Exception {
		HGPLogin login = screen.loginScreen();
		login.findViewById(R.id.register_button).performClick();
		YYPRegister register = open(login, YYPRegister.class);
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

		HGPLogin again = screen.loginScreen();
		type(again, R.id.login_account, "13700137000");
		type(again, R.id.login_password, "abc12345");
		again.findViewById(R.id.login_button).performClick();
		started(again, HGHomeActivity.class);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		HGPLogin login = screen.loginScreen();
		login.findViewById(R.id.find_pwd_button).performClick();
		HGFindPwd find = open(login, HGFindPwd.class);
		type(find, R.id.usercode, USER);
		find.findViewById(R.id.identifyingcode).performClick();
		await(() -> !"".equals(ReflectionHelpers.getField(find, "verifyCode")));
		type(find, R.id.msg_yz, smsTo(USER));
		find.findViewById(R.id.reset_button).performClick();
		HGResetPwd reset = open(find, HGResetPwd.class);
		type(reset, R.id.newpwd, "new12345");
		type(reset, R.id.confirmpwd, "new12345");
		reset.findViewById(R.id.reset_button).performClick();
		await(() -> dialogMessage().equals("重置成功，将回到登录页进行登录"));

		HGPLogin again = screen.loginScreen();
		type(again, R.id.login_account, USER);
		type(again, R.id.login_password, "new12345");
		again.findViewById(R.id.login_button).performClick();
		started(again, HGHomeActivity.class);
	}

	@Test
	public void afterLoginThePushClientLogsInKeepsTheUsersNotificationAndShowsIt() throws Exception {
		PushServer push = new PushServer(0, null);
		PushServiceManager.setAddress("127.0.0.1", push.getPort());
		try {
			HGPLogin login = screen.loginScreen();
			type(login, R.id.login_account, USER);
			type(login, R.id.login_password, PASS);
			login.findViewById(R.id.login_button).performClick();
			started(login, HGHomeActivity.class);
			Intent pushService = shadowOf(app).getNextStartedService();
			ServiceController<PushServiceListenService> service = Robolectric.buildService(PushServiceListenService.class, pushService).create();
			assertTrue(push.await("login " + USER + " 1", 1));
			push.push(new JSONObject().put("device_id", USER).put("msgDetailId", 7).put("type", 1).put("subject", "审批提醒")
					.put("content", "您有一条待审批").put("extratext", "appId=1001#userId=" + USER));
			assertTrue(push.await("ack 7", 1));
			Msg saved = null;
			for (Msg msg : new MsgDBSql().selectSql(null))
				saved = "您有一条待审批".equals(msg.getMessageInfo()) ? msg : saved;
			assertEquals(USER, saved.getUserId());
			assertEquals("1001", saved.getAppId());
			assertEquals("审批提醒", saved.getMessageName());
			assertEquals(1, saved.getIsRead());
			assertNull(shadowOf(app).getNextStartedActivity()); // logged in: the app is not opened

			Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
			assertEquals("审批提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			NotificationActivityImple opened = Robolectric.buildActivity(NotificationActivityImple.class, tap).create().get();
			assertEquals(HGWelcomeActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
			assertTrue(opened.isFinishing());
			service.destroy();
		} finally {
			push.stop();
		}
	}
}
