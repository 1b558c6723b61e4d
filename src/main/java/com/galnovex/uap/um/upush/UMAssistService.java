package com.galnovex.uap.um.upush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovex.pushclient.PushServiceManager;

/**
 * 推送辅助服务：运行期间保持推送连接
 */
public class UMAssistService extends Service {
	private static final String ACTION = "com.galnovex.uap.um.upush.UMAssistService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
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
