/*
 * Resolves the server base URL from the "umservice_configure" preferences or the setting helper,
 * and sends JSON requests through ServiceProxy. callHttpRequest prefixes relative URLs with
 * getHostEx and packs the JSON into a "data" parameter beside the "tp" tag. ServiceProxy and
 * HttpHelper then deliver the reply to the callback.
 */
package com.galnovex.uap.um.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.ULog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServiceRuntime {

	private static final Uri hosturi = Uri
			.parse("content://com.galnovex.uap.setting.provider/host/");

	/**
	 * Reads the lowercase "host" key and returns it as stored; an empty value is replaced by a
	 * fixed default base URL.
	 */
	public static String getHost(Context c) {
		String host = c.getSharedPreferences("umservice_configure",
				Context.MODE_PRIVATE).getString("host", "");
		if (host.equals("")) {
			host = "http://10.11.98.93:8080/";
		} else {
			String port = c.getSharedPreferences("umservice_configure",
					Context.MODE_PRIVATE).getString("port", "80");
		}
		return host;
	}

	private static String getHostEx(Context context, boolean isError)
			throws UMServiceException {
		String host = "";
		String port = "";
		host = context.getSharedPreferences("umservice_configure",
				Context.MODE_PRIVATE).getString("HOST", "");
		if (Common.isEmpty(host)) {
			// 读取MAS系统设置信息
			SettingInfo info = SettingHelper.getSetting(context);
			if (info != null) {
				host = info.getHost();
				port = info.getPort();
				ApplicationContext.setHttps(info.isHttps());
			}
		} else {
			if (isError) {
				port = context.getSharedPreferences("umservice_configure",
						Context.MODE_PRIVATE).getString("PORT", "");
			} else {
				port = context.getSharedPreferences("umservice_configure",
						Context.MODE_PRIVATE).getString("PORT", "80");
			}
			ApplicationContext.getCurrent(context).setMASsotoken("");
		}

		String res = "";
		// 地址或端口为空时，isError为true则提示错误
		if (Common.isEmpty(host)) {
			if (isError) {
				throw new UMServiceException("请设置服务器地址");
			} else {
				return res;
			}
		} else if (Common.isEmpty(port)) {
			if (isError) {
				throw new UMServiceException("请设置服务器端口");
			} else {
				port = "80";
			}
		}
		// 支持https
		if (ApplicationContext.getHttps()) {
			res = "https://" + host + ":" + port + "/";
		} else {
			res = "http://" + host + ":" + port + "/";
		}

		return res;
	}

	/**
	 * Non-throwing form that returns "" when no host is known.
	 */
	public static String getHostEx(Context context) {
		String res = "";
		try {
			res = getHostEx(context, false);
		} catch (UMServiceException e) {
			// do nothing
		}

		return res;
	}

	/**
	 * URLs starting with "http" are used as they are; others get the base URL prepended. A missing
	 * host or port lands in the catch and reports error "9999" to the callback. result is "error"
	 * only when an exception reaches this catch; the string returned by ServiceProxy.start is not
	 * read.
	 */
	public static String callHttpRequest(Activity context, String url,
			JSONObject aData, String tp, boolean isSync,
			ServiceCallback callbackObject, int timeout) {

		boolean isUMCtx = (context instanceof UMActivity);
		String result = "success";
		String mUrl = "";
		JSONObject data = aData;
		if (data == null) {
			data = new JSONObject();
		}

		HashMap<String, String> param = new HashMap<String, String>();

		try {
			if (url.startsWith("http")) {
				mUrl = url;
			} else {
				mUrl = ServiceRuntime.getHostEx(context, true) + url;
			}

			param.put("tp", tp);

			// Copying mauploadpath into a top-level parameter is what makes HttpHelper build a
			// multipart upload.
			if (data.has("mauploadpath")) {
				param.put("mauploadpath", data.getString("mauploadpath"));
			}

			param.put("data", data.toString());

			if (ULog.isLogable()) {
				ULog.logRequest("url : " + mUrl);

				for (Iterator item = data.keys(); item.hasNext();) {
					String key = item.next().toString();
					ULog.logRequest(key + " : " + data.optString(key));
				}
			}

			// A UMActivity caller is also passed as the SycnProcessFinesh, so it is signalled once
			// the response has been handled.
			if (isUMCtx) {
				new ServiceProxy(context).start(mUrl, param, callbackObject,
						isSync, timeout, (UMActivity) context);
			} else {
				new ServiceProxy(context).start(mUrl, param, callbackObject,
						isSync, timeout, null);
			}
		} catch (Exception e) {
			Log.w("UMService.callAction", new StringBuilder().append(mUrl)
					.append("(").append(isSync ? "sync" : "async").append(")")
					.toString());
			Log.w("UMService.callAction", param.toString());
			Log.w("UMService.callAction", e.getMessage());
			result = "error";
			callbackObject.error("9999", e.getMessage());
		}

		return result;
	}
}
