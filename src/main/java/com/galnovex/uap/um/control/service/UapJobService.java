/*
 * Shows timed local notifications that repeat daily and can play an audio clip. Callers use the
 * static addNotification, which packs the arguments into an Intent and starts the service.
 * onStartCommand then schedules a task on a static Timer that fires first after the given delay
 * and then every 24 hours. Each firing posts a notification whose tap sends a dismiss Intent back
 * to this service. The dismiss request cancels all notifications, cancels the Timer with its
 * tasks, and stops the audio.
 */
package com.galnovex.uap.um.control.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.XAudio;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UapJobService extends Service {
	private static final String TIME = "time";
	private static final String TICKERTEXT = "tickerText";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String PLAY = "play";
	private static final String SRC = "src";
	private static final String DISMISS = "dismiss";
	/**
	 * Created in onCreate and shared by every scheduled task.
	 */
	private static XAudio au = null;
	/**
	 * Icon resource ID; each start overwrites it and tasks read it when they fire, so every
	 * pending notification uses the latest icon.
	 */
	private static int inBitmap = 0;
	private static final String ICON = "icon";

	/**
	 * Shared by all scheduled notifications. It is set to null after cancel so that the next start
	 * builds a new Timer, because a cancelled Timer accepts no new tasks.
	 */
	private static Timer timer = null;
	
	private void cleanAllNotification(){
		NotificationManager mn = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mn.cancelAll();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public static void addNotification(UMEventArgs args, Context context){
		
		// time is the delay in milliseconds before the first notification.
		int time = args.getInt(TIME);
		String tickerText = args.getString(TICKERTEXT);
		String title = args.getString(TITLE);
		String content = args.getString(CONTENT);
		String play = args.getString(PLAY);
		String icon = args.getString(ICON);
		String src = args.getString(SRC);
		addNotification(context,time,tickerText,title,content,play,src,icon);
	}
	
	
	private static void addNotification( Context context,
			int time, String tickerText, String title, String content,
			String play, String src, String icon) {
		Intent intent = new Intent(context,UapJobService.class);
		intent.putExtra(TIME, time);
		intent.putExtra(TICKERTEXT, tickerText);
		intent.putExtra(TITLE, title);
		intent.putExtra(CONTENT, content);
		intent.putExtra(PLAY, PLAY);
		intent.putExtra(SRC, src);
		intent.putExtra(ICON, icon);
		// Delivery goes through onStartCommand, which does the scheduling.
		context.startService(intent);

	}

	@Override
	public void onCreate() {
		au = new XAudio(this);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system can restart the service with a null Intent; nothing is scheduled then.
		if(intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		// Only the notification's own tap Intent, built below, sets this flag.
		if(intent.getBooleanExtra(DISMISS, false)){
			cleanAllNotification();
			au.setProperty("stop", "stop");
			return super.onStartCommand(intent, flags, startId);
		}
		inBitmap = BitmapUtil.getImageResourceIDByImageFileName(this,
				intent.getStringExtra(ICON));
		// repeat once a day
		int period = 24 * 60 * 60 * 1000;
		// For example, time 5000 shows the first notification 5 s after the start and then repeats
		// every 86,400,000 ms; each start adds another task to the same Timer.
		final int delay = intent.getIntExtra(TIME, 0);

		if(timer == null){
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@SuppressLint("NewApi") @Override
			public void run() {
				Log.v("yyy", "play----");
				// Audio is set up only when a source was passed.
				if(!TextUtils.isEmpty(intent.getStringExtra(SRC))){
					au.setProperty(SRC, intent.getStringExtra(SRC));
					au.setProperty(PLAY,intent.getStringExtra(PLAY));
				}
				NotificationManager mn = (NotificationManager) UapJobService.this
						.getSystemService(Service.NOTIFICATION_SERVICE);
				Notification.Builder builder =
						new Notification.Builder(UapJobService.this);
				 Intent notificationIntent = new Intent(UapJobService.this, UapJobService.class);
				 notificationIntent.putExtra(DISMISS, true);
				 // Request code 0 and no flags, so every notification carries the same
				 // PendingIntent, which only asks the service to dismiss.
				 PendingIntent contentIntent = PendingIntent.getService(UapJobService.this, 0,
						 notificationIntent,0);
				 builder.setContentIntent(contentIntent);
				builder.setSmallIcon(inBitmap);
				builder.setTicker(intent.getStringExtra(TICKERTEXT));
				builder.setContentText(intent.getStringExtra(CONTENT));
				builder.setContentTitle(intent.getStringExtra(TITLE));
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_ALL);
				Notification notification = builder.build();
				// Using the current time as the ID makes each firing a new notification instead of
				// replacing the previous one.
				mn.notify((int)System.currentTimeMillis(), notification);

			}

		}, delay, period);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
