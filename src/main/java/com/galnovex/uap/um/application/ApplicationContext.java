package com.galnovex.uap.um.application;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 应用级的上下文(用户、应用ID、令牌等)与屏幕密度
 */
public class ApplicationContext {

	private static ApplicationContext sCurrent = null;
	private static boolean sHttps = false;
	private static float sDensity = 0;
	private static float sScaledDensity = 0;

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public static synchronized ApplicationContext getCurrent(Context ctx) {
		if (sCurrent == null)
			sCurrent = new ApplicationContext();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		sDensity = dm.density;
		sScaledDensity = dm.scaledDensity;
		return sCurrent;
	}

	public static float getDensity() {
		return sDensity;
	}

	public static float getScaledDensity() {
		return sScaledDensity;
	}

	public static boolean getHttps() {
		return sHttps;
	}

	public static void setHttps(boolean https) {
		sHttps = https;
	}

	/** 没有时为"" */
	public String getValue(String name) {
		String v = mValues.get(name);
		return v == null ? "" : v;
	}

	public void setValue(String name, String value) {
		mValues.put(name, value);
	}

	public void setUser(String user) {
		setValue("user", user);
	}

	public void setApplicationID(String appid) {
		setValue("appid", appid);
	}

	public void setMASsotoken(String token) {
		setValue("massotoken", token);
	}

	public JSONObject toJSONObject() {
		return new JSONObject(mValues);
	}
}
