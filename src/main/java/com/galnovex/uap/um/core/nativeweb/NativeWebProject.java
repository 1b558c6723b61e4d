package com.galnovex.uap.um.core.nativeweb;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * NativeWeb工程：{appid, resource(资源zip地址), assetpath, views:{页面id:{controller, dsl}}}
 */
public class NativeWebProject {

	/** 当前工程的appid */
	public static String PROJECT_NAME = "";

	private String mAppId;
	private String mResource;
	private String mAssetPath;
	private final HashMap<String, NativeWebViewDefine> mViews = new HashMap<String, NativeWebViewDefine>();

	/** 无appid时为null */
	public static NativeWebProject parseJSONObject(JSONObject json) {
		String appid = json.optString("appid", "");
		if (appid.length() == 0)
			return null;
		NativeWebProject p = new NativeWebProject();
		p.mAppId = appid;
		p.mResource = json.optString("resource", "");
		p.mAssetPath = json.optString("assetpath", "");
		JSONObject views = json.optJSONObject("views");
		if (views != null) {
			for (Iterator<String> it = views.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject v = views.optJSONObject(id);
				if (v != null)
					p.mViews.put(id, new NativeWebViewDefine(v.optString("controller"), v.optString("dsl")));
			}
		}
		return p;
	}

	public NativeWebViewDefine getView(String viewid) {
		return mViews.get(viewid);
	}

	public String getAppId() {
		return mAppId;
	}

	public String getResource() {
		return mResource;
	}

	public String getAssetPath() {
		return mAssetPath;
	}
}
