package com.galnovex.uap.um.runtime;

import android.content.Context;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.service.HttpHelper;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.service.ServiceRuntime;
import com.galnovex.uap.um.service.UMDefaultService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MA服务调用：按MA协议(appcontext、deviceinfo、serviceid、servicecontext)请求服务器，
 * 应答交给参数中的callback_object，没有时交给UMDefaultService
 */
public class UMService {

	/** MA服务在服务器上的地址 */
	public static final String MA_URL = "umserver/core";

	/** 调用controller的action，serviceid 缺省为 umCommonService */
	public static void callAction(UMEventArgs args) {
		call(args, args.getString("serviceid", "umCommonService"));
	}

	/** 无附件的POST调用，回调对象放在 callback 中 */
	public static void post(UMEventArgs args) {
		if (args.get("callback") instanceof ServiceCallback)
			args.put("callback_object", args.remove("callback"));
		callAction(args);
	}

	public static void callService(UMEventArgs args) {
		args.check("serviceid");
		call(args, args.getString("serviceid"));
	}

	private static void call(UMEventArgs args, String serviceid) {
		UMActivity ctx = args.getUMActivity();
		Object cb = args.remove("callback_object");
		ServiceCallback callback = cb instanceof ServiceCallback ? (ServiceCallback) cb : new UMDefaultService(ctx, args);
		JSONObject data = new JSONObject();
		try {
			data.put("appcontext", getApplicationContext(ctx));
			data.put("deviceinfo", getDeviceInformation(ctx));
			data.put("serviceid", serviceid);
			JSONObject sc = new JSONObject();
			sc.put("actionname", args.getString("action", ""));
			sc.put("actionid", args.getString("actionid", ""));
			sc.put("callback", args.getString("callback", ""));
			sc.put("viewid", args.getString("viewid", ""));
			sc.put("params", args.toJSONObject());
			data.put("servicecontext", sc);
		} catch (JSONException e) {
			callback.error("9999", e.getMessage());
			return;
		}
		ServiceRuntime.callHttpRequest(ctx, MA_URL, data, args.getString("tp", "none"),
				args.getBoolean("isSync", false), callback, args.getInt("timeout", HttpHelper.SO_TIMEOUT));
	}

	public static JSONObject getApplicationContext(Context ctx) {
		return ApplicationContext.getCurrent(ctx).toJSONObject();
	}

	public static JSONObject getDeviceInformation(Context ctx) {
		try {
			return UMDevice.getDeviceInfo(ctx);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
