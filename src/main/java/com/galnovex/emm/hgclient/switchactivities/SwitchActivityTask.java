/*
 * Pairs an app's data with the activity hosting it. TaskManager queues these pairs, matches them
 * by appData.appid to find an app's slot, and reads the activity's class name to find free slots.
 */
package com.galnovex.emm.hgclient.switchactivities;

import android.app.Activity;

import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;

/**
 * 记录应用与承载它的切换界面
 */
public class SwitchActivityTask {
	private AppDataInfo appData;
	private Activity activity;
	public SwitchActivityTask(AppDataInfo appData, Activity task) {
		this.appData = appData;
		this.activity = task;
	}
	
	public AppDataInfo getAppData() {
		return appData;
	}
	public void setAppData(AppDataInfo appData) {
		this.appData = appData;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	
	
}
