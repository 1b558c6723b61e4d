package com.galnovex.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galnovex.protocol.AppInfo;
import com.galnovex.protocol.Constants;
import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.protocol.NotifyBack;
import com.galnovex.upush.impl.InformationManagerAdapter;

/**
 * 推送服务管理：设置推送服务器地址、设备ID、信息处理者和通知栏样式，启动或停止推送服务
 */
public class PushServiceManager {
	// 应用包名
	public static String packageName = "";
	static String versionName = "";
	static InformationManagerAdapter informationManager = new InformationManagerAdapter();
	private static Context context;
	private static Class<?> notificationActivity;
	private static NotificationPushService service;

	// 通知栏通知被删除时反馈给服务器
	private static final BroadcastReceiver notifyDeleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			NotifyBack back = new NotifyBack();
			back.setDevice_id(Constants.getDevice_id());
			back.setApp_id(Constants.getApp_id());
			back.setMsg_dt_id(intent.getIntExtra(Constants.getExtraKeyNotifyDelete(), 0));
			NotificationPushService current = service;
			if (current != null) {
				current.send(back);
			}
		}
	};

	public static void setDeviceId(String deviceId) {
		Constants.setDevice_id(deviceId);
	}

	public static String getDeviceId() {
		return Constants.getDevice_id();
	}

	public static void setDebugMode(boolean debugMode) {
		Constants.setLog(debugMode);
	}

	public static void setAddress(String ip, int port) {
		Constants.setIP(ip);
		Constants.setPORT(port);
	}

	/**
	 * 登记应用：应用ID取自 manifest 的 meta-data APP_ID，未设置设备ID时用 ANDROID_ID
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		packageName = ctx.getPackageName();
		AppInfo info = new AppInfo();
		info.setPackage_name(packageName);
		PackageManager pm = ctx.getPackageManager();
		try {
			info.setApp_id(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getInt("APP_ID"));
			versionName = pm.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Constants.setApp_id(info.getApp_id());
		NotificationPushService.packageInfoMap.put(packageName, info);
		if (TextUtils.isEmpty(Constants.getDevice_id())) {
			Constants.setDevice_id(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
	}

	public static void setInformationManager(InformationManagerAdapter manager) {
		informationManager = manager;
	}

	public static void setNotificationActivity(Class<?> activity) {
		notificationActivity = activity;
	}

	// 连接推送服务器
	public static synchronized void Start() {
		if (service == null) {
			service = new NotificationPushService();
			service.connect();
		}
	}

	public static synchronized void Stop() {
		if (service != null) {
			service.close();
			service = null;
		}
	}

	/**
	 * 在推送服务上登记应用的服务并登录
	 */
	public static void registerServiceOnlineReceiver(Context ctx) {
		init(ctx);
		IntentFilter filter = new IntentFilter(packageName + "." + Constants.getActionNotifyDelete());
		if (Build.VERSION.SDK_INT >= 26) {
			ctx.registerReceiver(notifyDeleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(notifyDeleteReceiver, filter);
		}
		NotificationPushService current = service;
		if (current != null) {
			current.login(NotificationPushService.packageInfoMap.get(packageName));
		}
	}

	public static void unregisterServiceOnlineReceiver(Context ctx) {
		ctx.unregisterReceiver(notifyDeleteReceiver);
		NotificationPushService.packageInfoMap.remove(ctx.getPackageName());
	}

	// 通知栏显示通知，点击打开 notificationActivity
	static void showNotification(NotifyAndMsg notify) {
		CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Intent deleteIntent = new Intent(packageName + "." + Constants.getActionNotifyDelete())
				.putExtra(Constants.getExtraKeyNotifyDelete(), notify.getMsgDetailId());
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setTicker(text(Constants.Notificatin.getTicker(), "notification_title", notify, label))
				.setContentTitle(text(Constants.Notificatin.getContentTitle(), "app_label", notify, label))
				.setContentText(text(Constants.Notificatin.getContentText(), "notification_content", notify, label))
				.setDeleteIntent(PendingIntent.getBroadcast(context, notify.getMsgDetailId(), deleteIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(packageName + ".push", label,
					NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}
		if (notificationActivity != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, notify.getMsgDetailId(),
					new Intent(context, notificationActivity), PendingIntent.FLAG_IMMUTABLE));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(notify.getMsgDetailId(), builder.build());
	}

	private static CharSequence text(String setting, String def, NotifyAndMsg notify, CharSequence label) {
		String value = setting == null ? def : setting;
		if ("notification_title".equals(value)) {
			return notify.getSubject();
		}
		if ("notification_content".equals(value)) {
			return notify.getContent();
		}
		if ("app_label".equals(value)) {
			return label;
		}
		return value;
	}

	/**
	 * 通知栏显示设置，见 Constants.Notificatin
	 */
	public static class SetNotification {
		public static void setContentTitle(String contentTitle) {
			Constants.Notificatin.setContentTitle(contentTitle);
		}
	}
}
