/*
 * Base class for the eight switch slot activities. Each instance reads the app passed in its
 * intent, registers a task for it with TaskManager, and drops that task when it leaves by the back
 * key or is destroyed. While resumed it shows the floating task-bar window. It hides that window
 * on pause, or once no tasks remain. Between onStart and onStop it reports a page view to the App
 * Indexing API.
 */
package com.galnovex.emm.hgclient.switchactivities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.apptabfloat.MyWindowManager;
import com.galnovex.emm.util.LogMa;
import com.draveto.summer.StartSummerActivity;

public class AbstractSwitchActivity extends StartSummerActivity{

	private SwitchActivityTask task;
	protected AppDataInfo app = null;
	private GoogleApiClient client;
	private String TAG = "AbstractSwitchActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 应用自定义全局变量
		 */
		YYApplication.getInstance().setAtc(getClass().getName(), this);
		// This is null if the launching intent carries no "app" extra; TaskManager.innerOpenApp is
		// what supplies it.
		app = (AppDataInfo) getIntent().getSerializableExtra("app");
		task = new SwitchActivityTask(app, this);
		TaskManager.addTask(task);
		// App Indexing API 客户端
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * 显示应用任务栏悬浮框
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyWindowManager.createSmallWindow(getApplicationContext(), this);
	}

	/**
	 * 去除应用任务栏悬浮框
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (MyWindowManager.isWindowShowing()) {
			MyWindowManager.removeSmallWindow(getApplicationContext());
			MyWindowManager.removeBigWindow(getApplicationContext());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled here. Returning true consumes it, so
		// the finish inside deleteTask takes the place of the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			TaskManager.deleteTask(task);
			if (TaskManager.getAllTask().size() == 0) {
				if (MyWindowManager.isWindowShowing()) {
					MyWindowManager.removeSmallWindow(getApplicationContext());
					MyWindowManager.removeBigWindow(getApplicationContext());
				}
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This covers finishes that did not come through the back key; remove does nothing if the
		// task has already left the queue.
		TaskManager.deleteTask(task);
		if (TaskManager.getAllTask().size() <= 0) {
			if (MyWindowManager.isWindowShowing()) {
				Log.w(TAG, "appTabWindow is close");
				MyWindowManager.removeBigWindow(getApplicationContext());
				MyWindowManager.removeSmallWindow(getApplicationContext());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogMa.d(TAG, "onTouch ");
		return super.onTouchEvent(event);
	}

	/**
	 * 构建 App Indexing API 的页面浏览动作
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("AbstractSwitch Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is connected before the view action starts, and onStop ends the action before
		// disconnecting.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
