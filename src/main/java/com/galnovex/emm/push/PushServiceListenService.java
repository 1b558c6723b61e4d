/*
 * Service that, when created, sets PushServiceManager's notification title, message handler and
 * notification activity, then starts it and registers its online receiver. When destroyed, it
 * unregisters the receiver and stops the manager.
 */
package com.galnovex.emm.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovex.pushclient.PushServiceManager;

/**
 * 推送服务接口实现后台加载
 */
public class PushServiceListenService extends Service {
	private static final String ACTION = "com.galnovex.emm.hgclient.PUSH_LISTENSERVICE";

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is not supported; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		PushServiceManager.SetNotification.setContentTitle("notification_title");
		MsgManager msmanObj = new MsgManager(this);
		PushServiceManager.setInformationManager(msmanObj);
		PushServiceManager.setNotificationActivity(NotificationActivityImple.class);
		PushServiceManager.Start();
		PushServiceManager.registerServiceOnlineReceiver(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		PushServiceManager.unregisterServiceOnlineReceiver(this);
		PushServiceManager.Stop();
	}

	public static String getAction() {

		return ACTION;
	}
}
