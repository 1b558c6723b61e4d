/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served; stubs/):
 * a plain stand-in that keeps its started state. The Baidu location service (API key, Baidu
 * servers) is not rebuilt, so no location reaches the registered listener.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;

	public LocationClient(Context context) { }

	public boolean isStarted() { return started; }
	public void start() { started = true; }
	public void stop() { started = false; }
	public void setLocOption(LocationClientOption option) { }
	public void registerLocationListener(BDLocationListener listener) { }
}
