/*
 * Stand-in for the Rising SDK's logger (project.rising.log.RSLog), which no registry serves:
 * the three calls the virus-scan module makes, written to android.util.Log.
 */
package project.rising.log;

import android.util.Log;

public class RSLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
