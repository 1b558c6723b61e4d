/*
 * Logs the message of any uncaught exception, then passes it to whichever default handler was
 * installed when this object was constructed.
 */
package com.galnovex.uap.um.core;

import android.util.Log;

public class UAPExceptionHandler implements
		Thread.UncaughtExceptionHandler {
	private static final String TAG = "UAPExceptionHandler";

	private Thread.UncaughtExceptionHandler mDefaultUEH;

	public UAPExceptionHandler() {
		this.mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()));
		this.mDefaultUEH.uncaughtException(thread, ex);
	}
}
