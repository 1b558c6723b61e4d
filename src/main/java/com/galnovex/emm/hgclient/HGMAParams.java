package com.galnovex.emm.hgclient;

import android.content.Context;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.runtime.UMService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MA 请求参数
 *
 */
public class HGMAParams {

	/**
	 * 组装 MA 请求：appcontext、deviceinfo、serviceid、servicecontext
	 */
	public static String getParamsMA(Context ctx, String serviceid, String actionname, String viewid,
			JSONObject params) {
		JSONObject json = new JSONObject();
		ApplicationContext.getCurrent(ctx).setUser(YYApplication.getInstance().getValue("user"));
		try {
			json.put("appcontext", UMService.getApplicationContext(ctx));
			json.put("deviceinfo", UMService.getDeviceInformation(ctx));
			json.put("serviceid", serviceid);
			JSONObject servicecontext = new JSONObject();
			servicecontext.put("actionname", actionname);
			servicecontext.put("actionid", actionname);
			servicecontext.put("callback", "");
			servicecontext.put("params", params);
			servicecontext.put("viewid", viewid);
			json.put("servicecontext", servicecontext);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return str;
		}
	}
}
