/*
 * Answers connectivity queries through the activity's ConnectivityManager. isAvailable checks the
 * active network, and getNetworkInfo builds on it to report the connection type as a JSON string.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galnovex.uap.um.base.UMEventArgs;

import org.json.JSONException;
import org.json.JSONObject;

public class UMNetwork {

	/**
	 * 是否联网
	 * 
	 * @param args
	 * @return true 可用,false 不可用
	 */
	public static boolean isAvailable(UMEventArgs args) {
		ConnectivityManager cm = (ConnectivityManager) args.getUMActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean avail = false;

		// With no active network the info is null and the result stays false.
		if (cm.getActiveNetworkInfo() != null) {

			avail = cm.getActiveNetworkInfo().isAvailable();
		}

		return avail;

	}

	/**
	 * 获取联网类型
	 * 
	 * @param args
	 * @return 如果未联网获取wifi与移动网络都失败,则返回"false" 其它状况,返回json串，格式为：{
	 *         "Type":"Mobile"// "Wifi" }
	 */
	public static String getNetworkInfo(UMEventArgs args) {

		// 判断网络是否可用
		boolean connected = UMNetwork.isAvailable(args);
		if (false == connected) {
			return "false";
		}

		ConnectivityManager cm = (ConnectivityManager) args.getUMActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		android.net.NetworkInfo.State mobile = null;
		// The mobile lookup is wrapped because it fails on some devices; mobile then stays null
		// and counts as not connected.
		try {
			mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		} catch (Exception e) {
			// 有些手机不支持getNetworkInfo方法。
		}
		; // 获取3g网络是否可用

		android.net.NetworkInfo wifiInfo = cm.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo.State wifi = wifiInfo == null ? null
				: wifiInfo.getState(); // 获取Wifi网络是否可用

		JSONObject json = new JSONObject();

		if (mobile == android.net.NetworkInfo.State.CONNECTED
				|| mobile == android.net.NetworkInfo.State.CONNECTING) {

			try {
				json.put("Type", "Mobile");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Checked after mobile, so Wifi overwrites Mobile when both are connected or connecting;
		// if neither is, the result is "{}".
		if (wifi == android.net.NetworkInfo.State.CONNECTED
				|| wifi == android.net.NetworkInfo.State.CONNECTING) {

			try {
				json.put("Type", "Wifi");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return json.toString();
	}

}
