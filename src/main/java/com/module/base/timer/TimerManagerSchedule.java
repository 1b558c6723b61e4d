/*
 * Runs repeating callbacks from AlarmManager. Construction builds a broadcast PendingIntent and a
 * receiver for the same action. start schedules the alarm, and each broadcast runs every
 * registered ITimerEvent in list order. stop, start and destroy share the alarm manager, the
 * PendingIntent and the listener list, so destroy must come last.
 */
package com.module.base.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述: 定时器事件通知器
 *
 */
public class TimerManagerSchedule {

	private List<ITimerEvent> mEntryArray;
	 private AlarmManager mAlarmMgr;
	 private PendingIntent mPendingIntent;
	 private BroadcastReceiver mAlarmReceiver;
     private long        mInteval;
     private boolean     mIsRunning = false;
     private Context     mContext;
     private Calendar cal;
     private boolean		mIsWakeup;
 	 /**
 	  * Default action only; both constructors overwrite it before init builds the intent and the
 	  * receiver filter from it.
 	  */
 	 private String action = "cn.android.alarm.action";
	public boolean isRunning() {
		return mIsRunning;
	}
	
	public void setInteval(long Interval){
	   mInteval = Interval;
       // Calling start again replaces the existing alarm, because AlarmManager cancels any earlier
       // alarm scheduled for the same PendingIntent.
       if(isRunning())
             start();
		
   }
    public TimerManagerSchedule(Context context,long inteval, String ac) {
    	mContext = context;
    	 mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
           cal = Calendar.getInstance();
    	action = ac;
    	 mInteval = inteval;
    	init();
    }

    /**
     * The interval stays zero until setInteval is called.
     */
    public TimerManagerSchedule(Context context, String ac) {
    	mContext = context;
    	 mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
           cal = Calendar.getInstance();
    	action = ac;
    	init();
    }
    
    /**
     * 设置 唤醒cpu
     * @param isWakeup true:唤醒cpu 去处于休眠
     */
    public void setCpuWakeUp(boolean isWakeup) {
    	// The flag is read only by the next start, which picks RTC_WAKEUP or RTC from it.
    	mIsWakeup = isWakeup;
    }
		
		
		
	private void init() {		
		if (mEntryArray == null)
			mEntryArray = new ArrayList<ITimerEvent>();
		
		if (mAlarmMgr == null)
			mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(action);
         // Request code 0 with FLAG_UPDATE_CURRENT makes intents with the same action resolve to
         // one shared PendingIntent.
         mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                 PendingIntent.FLAG_UPDATE_CURRENT);
         register();
	}	
	    
	     public void start() {
	         try {
	        	 
	        	 // cal is captured at construction, so the first trigger is that moment; if it is
	        	 // already past, the alarm fires at once and then repeats every mInteval
	        	 // milliseconds.
	        	 long firstTime = cal.getTimeInMillis();
	             mAlarmMgr.setRepeating( mIsWakeup? AlarmManager.RTC_WAKEUP: AlarmManager.RTC,
                         firstTime,  mInteval, mPendingIntent);
	                 mIsRunning = true;
	         } catch (Exception ex) {
	        	 // A failure is only printed and leaves mIsRunning unchanged.
	        	 ex.printStackTrace();
	         }
	     }
	    
	     public void stop() {
	         mAlarmMgr.cancel(mPendingIntent);
	    	 mIsRunning = false;
	     }
	     
	     public void destroy() {
	    	 // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
	    	 // registered, so destroy may run only once.
	    	 mContext.unregisterReceiver(mAlarmReceiver);
	         mAlarmMgr.cancel(mPendingIntent);
	    	 mEntryArray.clear();
	    	 mIsRunning = false;
	     }
	     
	     private void register() {
	    	 
	    	 mAlarmReceiver = new BroadcastReceiver() {
	    	     @Override
	    	     public void onReceive(Context context, Intent intent) {
	    	    
	    	    	 if (mEntryArray ==null || mEntryArray.size() <= 0) return ;
	    	    	 
	    	    	 ITimerEvent entry;
	    	    	 for (int i=0; i< mEntryArray.size(); i++) {
	    	    		 	
	    	    		 entry = mEntryArray.get(i);
	    	    		 // Each listener is wrapped separately, so one throwing listener does not
	    	    		 // stop the ones after it.
	    	    		 try {
	    	    			 entry.onTimeEvent();
	    	    		 } catch (Exception ex) {
	    	    			 ex.printStackTrace();
	    	    		 }
	    	    	 }
	    	     }
	    	 };
	    	     
	         IntentFilter intentFilter = new IntentFilter();
	         intentFilter.addAction(action);
	         
	         mContext.registerReceiver(mAlarmReceiver, intentFilter);
	     }
	     
	     public void add(ITimerEvent event) {
	    	 
	    	 if (mEntryArray ==null) return ;
	    	 
	    	 mEntryArray.add(event);
	     }
	     
	     public void remove(ITimerEvent data) {
	    	 mEntryArray.remove(data);
	     }
}
