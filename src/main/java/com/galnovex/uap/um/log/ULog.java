package com.galnovex.uap.um.log;

import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * 运行时日志：脚本、服务、请求与应答
 */
public class ULog {

	private static final String TAG = "UAP";

	public static boolean isLogable() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void logJS(String msg) {
		Log.i(TAG + ".js", msg);
	}

	public static void logJS_D(String msg) {
		Log.d(TAG + ".js", msg);
	}

	public static void logService(String name, UMEventArgs args) {
		Log.i(TAG + ".service", name + " " + args);
	}

	public static void logRequest(String msg) {
		Log.d(TAG + ".request", msg);
	}

	public static void logResponse(String msg) {
		Log.d(TAG + ".response", msg);
	}

	/** 自start起的耗时 */
	public static void time(String name, long start) {
		Log.d(TAG + ".time", name + " : " + (System.currentTimeMillis() - start) + "ms");
	}
}
