package com.galnovex.pushclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.galnovex.emm.push.PushServiceListenService;
import com.galnovex.server.PushServer;

import org.apache.mina.core.session.IoSession;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceManagerTest {

	private PushServer server;
	private ServiceController<PushServiceListenService> service;

	@Before
	public void setUp() throws Exception {
		server = new PushServer(0, null);
		PushServiceManager.setAddress("127.0.0.1", server.getPort());
		PushServiceManager.setDeviceId("li");
		service = Robolectric.buildService(PushServiceListenService.class).create();
		assertTrue(server.await("login li 1", 1));
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
	}

	@Test
	public void anIdleConnectionSendsHeartbeatsWithTheLoggedInApps() throws Exception {
		IoSession session = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(PushServiceManager.class, "service"), "session");
		session.getConfig().setReaderIdleTime(1);
		assertTrue(server.await("heart li [1]", 1));
	}

	@Test
	public void aDroppedConnectionIsReopenedOnceTheServerIsBack() throws Exception {
		int port = server.getPort();
		server.stop();
		Thread.sleep(500); // the first attempt to reconnect finds no server
		server = new PushServer(port, null);
		assertTrue(server.await("login li 1", 1));
	}

	@Test
	public void aRemovedNotificationIsReportedToTheServer() throws Exception {
		server.push(new JSONObject().put("device_id", "li").put("msgDetailId", 5).put("type", 1)
				.put("subject", "会议").put("content", "下午三点开会"));
		assertTrue(server.await("ack 5", 1));
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(5);
		assertNotNull("notification without a channel", shown.getChannelId());
		assertNotNull("notification on an unknown channel", manager.getNotificationChannel(shown.getChannelId()));
		shown.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.await("back li 1 5", 1));
	}
}
