/*
 * Compares dotted version strings segment by segment, and starts a background GET to an update
 * address that reports an error to a Cordova callback when the reply is empty or the request
 * throws. The version check is static and needs no instance; upgrade runs on a new thread.
 */
package com.galnovex.emm.fragments.appstore.utils;

import android.text.TextUtils;

import com.galnovex.uap.um.service.HttpCallback;
import com.galnovex.uap.um.service.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class loadNetworkUtil {

	private static String APP_CONFIG = "app_config";
	private static String UPT_READY = "upt_ready";

	/**
	 * 比较以"."分段的版本号
	 * @param oldVersion
	 * @param newVersion
	 * @return 某一段中 newVersion 较大或段数更多时返回true
	 */
	public static boolean checkVersion(String oldVersion, String newVersion) {
		if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) { return false; }

		String[] newNum = newVersion.split("\\.");
		String[] oldNum = oldVersion.split("\\.");

		// The loop walks only the new version's segments, so extra trailing segments in the old
		// version are ignored: old "1.2.1" against new "1.2" ends the loop and returns false.
		for (int i = 0; i < newNum.length; i++) {
			// Trace for old "1.2" and new "1.2.1": segments 0 and 1 are equal, then at i=2
			// oldNum.length (2) <= 2 gives true; "1.10" against "1.9" gives true at i=1 since 10 >
			// 9.
			if (oldNum.length <= i || getValue(newNum[i]) > getValue(oldNum[i])) {
				return true;
			}
			if (getValue(newNum[i]) < getValue(oldNum[i])) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 请求升级地址，请求失败时回调错误
	 * @param jsonObject 包含 updateUrl
	 * @param callbackContext
	 */
	private void upgrade(JSONObject jsonObject,CallbackContext callbackContext)
	{
		final String url = jsonObject.optString("updateUrl");
		// The request runs off the calling thread because Android rejects network calls on the
		// main thread; errors are reported through callbackContext from this worker thread.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("tp", "none");
				try {
					new HttpHelper().connect(url, paramsMap, HttpHelper.HttpMethod.GET, 10000, new HttpCallback() {

						@Override
						public void execute(String result) {
							if (TextUtils.isEmpty(result)) {
								
								callbackContext.error("Request Fail");
								return;
							}
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.error("find error,please check log");
				}
			}
		}).start();
	}

	/**
	 * 字符串转化为数字——主要用来进行版本比较
	 * @param s
	 * @return 无法转换时返回-1
	 */
	private static int getValue(String s) {
		int i = -1;
		try {
			// A non-numeric segment or one too large for int throws here, so "1.a" compares its
			// second segment as -1, below any numeric segment.
			i = Integer.valueOf(s);
		} catch (Exception e) {
		}
		return i;
	}
}
