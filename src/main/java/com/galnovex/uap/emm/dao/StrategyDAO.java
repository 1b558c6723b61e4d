package com.galnovex.uap.emm.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 策略：密码策略与必装应用（包名）
 */
public class StrategyDAO {
	public UserPWD userpwd = new UserPWD();
	public List<String> installapp = new ArrayList<String>();

	public void fromJson(JSONObject obj) {
		userpwd.fromJson(obj.optJSONObject("userpassword"));
		JSONArray apps = obj.optJSONArray("installapp");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			installapp.add(apps.optString(i));
		}
	}
}
