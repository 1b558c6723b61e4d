package com.galnovex.uap.emm.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备注册（login/register）的数据：用户（appcontext）、设备信息与已安装应用
 */
public class EnterpriseMobileManager {

	public static JSONObject clientGetDataJson(Context ctx, PhoneInfo info) {
		JSONObject json = new JSONObject();
		try {
			JSONObject appcontext = new JSONObject();
			appcontext.put("user", info.getUsercode());
			appcontext.put("pass", info.getPasswd());
			appcontext.put("enterpriseid", info.getEnterpriseID());
			appcontext.put("usertype", info.getUserType());
			json.put("appcontext", appcontext);

			JSONObject dev = new JSONObject();
			dev.put("deviceid", info.getDeviceid());
			dev.put("imei", info.getImei());
			dev.put("uuid", info.getUuid());
			dev.put("phonenumber", info.getPhonenumber());
			dev.put("devicename", info.getDevicename());
			dev.put("model", info.getModel());
			dev.put("style", info.getStyle());
			dev.put("os", info.getOs());
			dev.put("osversion", info.getOsversion());
			dev.put("cpu", info.getCpu());
			dev.put("memory", info.getMemory());
			dev.put("storage", info.getStorage());
			dev.put("batteryleft", info.getBatteryleft());
			dev.put("wifimac", info.getWifimac());
			dev.put("wifiip", info.getWifiip());
			dev.put("ssid", info.getSsid());
			dev.put("screensize", info.getScreensize());
			dev.put("pixeldensity", info.getPixeldensity());
			dev.put("rooted", info.getRooted());
			dev.put("trackflag", info.getTrackflag());
			dev.put("bprotected", info.getBprotected());
			dev.put("mdmversion", info.getMdmversion());
			dev.put("mdmversioncode", info.getMdmversioncode());
			json.put("deviceinfo", dev);
			if (info.getListJsonObjects() != null)
				json.put("apps", new JSONArray(info.getListJsonObjects()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
