package com.galnovex.emm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hgclient.message.Msg;
import com.galnovex.emm.hgclient.message.MsgDBSql;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.server.PushServer;

import java.io.File;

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
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceListenServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;
	private ServiceController<PushServiceListenService> service;

	@Before
	public void setUp() throws Exception {
		x.Ext.init(app);
		// 数据文件里有一条给 zhang 的通知(msgDetailId 1)
		server = new PushServer(0, new File("stubs/shadows/com/galnovex/server/push-messages.txt"));
		PushServiceManager.setAddress("127.0.0.1", server.getPort());
		// HGPLogin 登录成功后设置
		PushServiceManager.setDeviceId("zhang");
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
	}

	private Msg saved(String info) {
		for (Msg msg : new MsgDBSql().selectSql(null)) {
			if (info.equals(msg.getMessageInfo())) return msg;
		}
		return null;
	}

	@Test
	public void loggedOutANotificationOpensTheAppAndOnlyNotificationsForAUserAreSaved() throws Exception {
		YYUDALoca.setAppLoca(app, "isHGLogin", "false");
		service = Robolectric.buildService(PushServiceListenService.class).create();
		assertTrue(server.await("ack 1", 1));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivityImple.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		server.push(new JSONObject().put("device_id", "zhang").put("msgDetailId", 2).put("type", 1)
				.put("subject", "公告").put("content", "全体公告").put("extratext", "appId=3"));
		assertTrue(server.await("ack 2", 1));
		assertNull(saved("全体公告"));
	}
}
