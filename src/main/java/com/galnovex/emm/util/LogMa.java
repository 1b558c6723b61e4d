package com.galnovex.emm.util;

import android.util.Log;

/**
 * 日志
 *
 */
public class LogMa {

	private static final String TAG = "EMM";

	public static void d(Object tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
