package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.server.PushServer;
import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.upush.MsgManager;
import com.galnovex.uap.um.upush.UMAssistService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMPushTest {

	/** The page a pushed message names by its viewid. */
	public static class PageExtendActivity extends Activity {
	}

	@Test
	public void registerDeviceConnectsAndHandsPushedMessagesToTheInformationManager() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		PushServiceManager.setDeviceId(""); // a fresh process has no push device id yet
		PushServer server = new PushServer(0, null);
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

		ServiceInvoker.run("UMPush.registerDevice",
				new UMEventArgs(act, "host", "127.0.0.1", "port", String.valueOf(server.getPort())));
		assertEquals("a1b2c3", ApplicationContext.getCurrent(act).getValue("pushdeviceid"));
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<UMAssistService> service = Robolectric.buildService(UMAssistService.class, started).create();
		assertTrue(server.await("login a1b2c3 1", 1));

		server.push(new JSONObject().put("device_id", "a1b2c3").put("msgDetailId", 21).put("type", 0)
				.put("subject", "审批").put("content", "请审批报销单")
				.put("extratext", "{\"viewid\":\"" + UMPushTest.class.getName() + "$Page\",\"billid\":\"42\"}"));
		assertTrue(server.await("ack 21", 1));
		assertEquals("审批", MsgManager.currentMsg.getSubject());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(21);
		assertEquals("请审批报销单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(shown.getChannelId());
		Intent page = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(PageExtendActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("42", page.getStringExtra("billid"));

		ServiceInvoker.run("UMPush.removeDevice", new UMEventArgs(act));
		assertEquals(UMAssistService.getAction(), shadowOf(app).getNextStoppedService().getAction());
		service.destroy();
		server.stop();
	}
}
