package com.galnovex.uap.um.control.tellservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.galnovex.uap.um.base.UMAttributeHelper;

import java.util.HashMap;

/**
 * 来电悬浮窗口：把设置的视图以 width、height、opacity 显示在最上层，服务停止时移除
 */
public class ListeningCallService extends Service {

	private static View sView = null;
	private static final HashMap<String, String> sProperties = new HashMap<String, String>();

	public static void setView(View view) {
		sView = view;
	}

	public static void setProperty(String name, String value) {
		sProperties.put(name, value);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (sView != null && sView.getParent() == null) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					UMAttributeHelper.getLayoutParameter(sProperties.get("width")),
					UMAttributeHelper.getLayoutParameter(sProperties.get("height")),
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			String opacity = sProperties.get("opacity");
			lp.alpha = opacity == null ? 1f : Float.parseFloat(opacity);
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(sView, lp);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (sView != null && sView.getParent() != null)
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(sView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
