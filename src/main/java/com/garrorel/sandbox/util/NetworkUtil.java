/*
 * Static pass-throughs to NetworkUtil2. Each method forwards its context, if any, and returns the
 * result unchanged; getWifiMacAddress returns getBssid's value.
 */
package com.garrorel.sandbox.util;

import android.content.Context;

import com.garrorel.sandboxImpl.util.NetworkUtil2;

public class NetworkUtil {
	public static NetworkStat getNetworkState (Context context) {
		return NetworkUtil2.getNetworkStat(context);
	}
	public static String getWifiMacAddress () {
		return NetworkUtil2.getBssid();
	}
	public static String getWifiSSID () {
		return NetworkUtil2.getSsid();
	}
	public static int updateNetworkState (Context context) {
		return NetworkUtil2.updateNetworkStat2(context);
	}
}
