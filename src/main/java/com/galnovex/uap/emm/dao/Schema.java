package com.galnovex.uap.emm.dao;

import org.json.JSONObject;

/**
 * 策略方案：隐私设置
 */
public class Schema {
	public String privacy;

	public void fromJson(JSONObject obj) {
		privacy = obj.optString("privacy");
	}
}
