package com.galnovex.uap.emm.dao;

import org.json.JSONObject;

/**
 * 功能限制："0" 为禁止
 */
public class FunlimitDAO {
	public String allowUserCamera;
	public String allowUserGallery;
	public String allowGoogleMapAndNavigation;
	public String allowUserGmail;

	public void fromJson(JSONObject obj) {
		allowUserCamera = obj.optString("allowUserCamera");
		allowUserGallery = obj.optString("allowUserGallery");
		allowGoogleMapAndNavigation = obj.optString("allowGoogleMapAndNavigation");
		allowUserGmail = obj.optString("allowUserGmail");
	}
}
