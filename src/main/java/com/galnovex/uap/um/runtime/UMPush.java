/*
 * Registers this device with the push client and starts the assist service, or stops that service
 * again.
 */
package com.galnovex.uap.um.runtime;

import android.content.Intent;

import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.upush.MsgManager;
import com.galnovex.uap.um.upush.UMAssistService;

public class UMPush {
	
	/** 注册设备 */
	public static void registerDevice(UMEventArgs args) { 
		// Debug mode and the server address (the port defaults to 5000) are configured before init
		// is called.
		boolean debugMode=args.getBoolean("debugMode",false);
		PushServiceManager.setDebugMode(debugMode);
		
		String host=args.getString("host","push.example");
		int port=args.getInt("port",5000);
		PushServiceManager.setAddress(host, port);
		
		UMActivity ctx=args.getUMActivity();
		PushServiceManager.init(ctx);
		Intent intet = new Intent(ctx, UMAssistService.class);
		ctx.startService(intet);
		MsgManager msgManagerImpl = new MsgManager(ctx);
		PushServiceManager.setInformationManager(msgManagerImpl);
		
		// The device id read after init is saved as the app value "pushdeviceid".
		UMEventArgs e1 = new UMEventArgs(ctx);
		String dId = PushServiceManager.getDeviceId();
		e1.put("pushdeviceid", dId);
		UMCtx.setAppValue(e1);
		
		// The notification activity's class name is the page name plus "ExtendActivity"; if that
		// class cannot be loaded, the error is printed and registration still completes.
		if(!"".equals(args.getString("notificationPage",""))) {
			try {
				PushServiceManager.setNotificationActivity(Class.forName(args.getString("notificationPage")+"ExtendActivity"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**停止推送辅助服务*/
	public static void removeDevice(UMEventArgs args) {		
		Intent intent = new Intent(UMAssistService.getAction());
		// Android rejects implicit service intents, so the package is set to target this app's own
		// service.
		intent.setPackage(args.getUMActivity().getPackageName());
		args.getUMActivity().stopService(intent);
	}
}
