/*
 * Builds log tags by adding a class's simple name to a fixed prefix.
 */
package com.galnovex.protocol;

/**
 * Logcat类
 */
public class LogUtil {
	private static String TAG = "android_logtag_";

	public static String makeLogTAG(Class<?> cls) {
		return TAG + cls.getSimpleName();
	}
}
