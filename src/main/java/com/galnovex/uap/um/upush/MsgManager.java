/*
 * Handles push payloads passed in through the InformationManagerAdapter callbacks. dealWithMessage
 * stores the payload in a static field, parses its extratext as JSON, and picks a target activity
 * from the JSON "viewid". It then posts a system notification through pushNotification. That
 * notification opens the activity with each JSON key copied in as a string extra plus msg_Id, and
 * sends a broadcast when it is dismissed. Its ticker, title and body are chosen from the
 * Constants.Notificatin settings. dealWithMessage needs the constructor that takes a Context,
 * because the no-argument constructor leaves context null.
 */
package com.galnovex.uap.um.upush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.upush.impl.InformationManagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgManager extends InformationManagerAdapter{
	
	private Context context;
	private SimpleDateFormat sDateFormat;
	private static final String TAG = "UpushMsgManager";
	
	/**
	 * Static, so the latest message or notification is visible across the process, and each
	 * callback overwrites the previous one.
	 */
	public static NotifyAndMsg currentNotify;
	public static NotifyAndMsg currentMsg;
	
	public MsgManager(){
		
	}
	@SuppressLint("SimpleDateFormat")
	public MsgManager(Context context){
		this.context = context;
		sDateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	}
	
	@Override
	public void dealWithMessage(NotifyAndMsg notify) {
		super.dealWithMessage(notify);		
		
		Log.v("UPsh", "dealWithMessage-----------------"+notify.getExtratext());
		Log.v("UPsh", "dealWithMessage-----------------"+notify.getPackage_name());
		Log.v("UPsh", "dealWithMessage-----------------"+notify.getSubject());
		Log.v("UPsh", "dealWithMessage-----------------"+notify.getMsgDetailId());
		
		// The payload is recorded before parsing, so even a payload whose extratext is not valid
		// JSON is kept here.
		currentMsg = notify;

		//处理透传
		JSONObject extra = null;
		try {
			// If extratext is null or malformed JSON, extra stays null, and the WelcomeActivity
			// default below is used with no key extras.
			if(notify.getExtratext()!=null){
				extra = new JSONObject(notify.getExtratext());	
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		//定义发通知管理者
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		//根据viewid指定跳转到目标模块
		
		
		try {
			String viewid= "com.galnovex.uap.um.activity.WelcomeActivity";
			if(extra!=null){
				
				// The class name is the viewid plus a suffix: "com.x.Foo" becomes
				// "com.x.FooExtendActivity". A missing key gives optString "", so the lookup
				// becomes "ExtendActivity", and any name Class.forName cannot resolve lands in the
				// catch below.
				viewid = extra.optString("viewid")+"ExtendActivity";
			}
				pushNotification(context,Class.forName(viewid), notificationManager,notify,extra);	
			
		} catch (ClassNotFoundException e) {
			try {
				// Fallback: a viewid with no matching class still produces a notification, opening
				// WelcomeActivity with the same extras.
				pushNotification(context,Class.forName("com.galnovex.uap.um.activity.WelcomeActivity"), notificationManager,notify,extra);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void dealWithNotification(NotifyAndMsg notify) {
		
		Log.v("UPsh", "dealWithNotification-----------------"+notify.getExtratext());
		Log.v("UPsh", "dealWithNotification-----------------"+notify.getPackage_name());
		Log.v("UPsh", "dealWithNotification-----------------"+notify.getSubject());
		Log.v("UPsh", "dealWithNotification-----------------"+notify.getMsgDetailId());
		
		currentNotify = notify;
	}
	
	@SuppressLint("NewApi")
	private void pushNotification(Context context, Class<?> className,
			NotificationManager notificationManager, NotifyAndMsg notify,JSONObject extra) {
		
		Intent intent = new Intent(context,className);
		// NEW_TASK is needed because the activity is started from a non-activity Context.
		// CLEAR_TOP reuses an existing instance of the target, clearing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				);
		//放入透传内容
		if (extra != null) {
			Iterator<String> i = extra.keys();
			while (i.hasNext()) {
				String key = i.next();
				// optString turns non-string JSON values into text, so {"n":5} arrives as the
				// extra "n" = "5".
				String value = extra.optString(key);
				intent.putExtra(key, value);
			}
		}
		intent.putExtra("msg_Id", notify.getMsgDetailId());
		// The message id is the request code, so each message gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras when the same id comes again.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notify.getMsgDetailId(),intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
				
		// The action is the push package name, a dot, and the delete action from Constants. The
		// message id rides along so the receiver knows which notification was cleared.
		Intent deleteIntent = new Intent(PushServiceManager.packageName
				+ "." + Constants.getActionNotifyDelete());
		deleteIntent.putExtra(Constants.getExtraKeyNotifyDelete(), notify.getMsgDetailId());

		PendingIntent deleteAlarmIntent = PendingIntent.getBroadcast(
				context, notify.getMsgDetailId(),
				deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		ApplicationInfo appInfo = context.getApplicationInfo();
		//资源获取对象
		Resources res = context.getResources();
		CharSequence tickertext;
		// Ticker rules: null or "notification_title" gives the subject, "notification_content"
		// gives the content, "app_label" gives the app label. Any other value is shown itself,
		// rendered as HTML.
		if(Constants.Notificatin.getTicker()!=null && !"notification_title".equals(Constants.Notificatin.getTicker())){
			if("notification_content".equals(Constants.Notificatin.getTicker())){
				tickertext = Html.fromHtml(notify.getContent());
			}else if("app_label".equals(Constants.Notificatin.getTicker())){
				tickertext = res.getString(appInfo.labelRes);
			}else{
				tickertext = Html.fromHtml(Constants.Notificatin.getTicker());
			}
		}else{
			tickertext = Html.fromHtml(notify.getSubject());
		}
		CharSequence contenttext;
		// Same scheme for the body, but its default (null or "notification_content") is the
		// message content.
		if(Constants.Notificatin.getContentText()!=null && !"notification_content".equals(Constants.Notificatin.getContentText())){
			if("notification_title".equals(Constants.Notificatin.getContentText())){
				contenttext = Html.fromHtml(notify.getSubject());
			}else if("app_label".equals(Constants.Notificatin.getContentText())){
				contenttext = res.getString(appInfo.labelRes);
			}else{
				contenttext = Html.fromHtml(Constants.Notificatin.getContentText());
			}
		}else{
			contenttext = Html.fromHtml(notify.getContent());
		}
		CharSequence contentTitle;
		// Same scheme for the title, but its default (null or "app_label") is the application
		// label.
		if(Constants.Notificatin.getContentTitle()!=null && !"app_label".equals(Constants.Notificatin.getContentTitle())){
			if("notification_title".equals(Constants.Notificatin.getContentTitle())){
				contentTitle = Html.fromHtml(notify.getSubject());
			}else if("notification_content".equals(Constants.Notificatin.getContentTitle())){
				contentTitle = Html.fromHtml(notify.getContent());
			}else{
				contentTitle = Html.fromHtml(Constants.Notificatin.getContentTitle());
			}
		}else{
			contentTitle = res.getString(appInfo.labelRes);
		}
		
		Notification.Builder builder = new Notification.Builder(context)
		.setAutoCancel(true)
		.setTicker(tickertext)
		.setSmallIcon(appInfo.icon)  
		.setLargeIcon(BitmapFactory.decodeResource(res, appInfo.icon))
		.setContentTitle(contentTitle)   
		.setContentText(contenttext) 
		.setDefaults(Notification.DEFAULT_SOUND)
		.setWhen(System.currentTimeMillis())
		.setDeleteIntent(
				deleteAlarmIntent).setContentIntent(contentIntent);
		// API 26 and above require a channel. Every message uses the one id "<package>.push", and
		// this notification's title is passed as the channel name.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(context.getPackageName() + ".push",
					contentTitle, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}
		Notification notify2 = builder.build();
		
		
		// The message id is also the notification id, so a repeated id replaces the notification
		// already shown.
		notificationManager.notify(notify.getMsgDetailId(), notify2);

		if (Constants.isLog())
			Log.d(TAG, "当前通知: ID="+Constants.getApp_id()+" info=" + notify.getContent()
					+ " extra=" + notify.getExtratext());
	}
	

}
