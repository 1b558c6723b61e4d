package com.galnovex.uap.um.core;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * 控件事件的执行：在控件所在的UMActivity上执行方法
 */
public class ActionProcessor {

	public static UMEventArgs getUMEventArgs(View v) {
		return UMEventArgs.obtain((UMActivity) v.getContext());
	}

	public static void execView(View v, String method) {
		execView(v, method, null);
	}

	public static void execView(View v, String method, UMEventArgs args) {
		UMActivity ctx = (UMActivity) v.getContext();
		ctx.run(method, args == null ? getUMEventArgs(v) : args, v);
	}
}
