/*
 * Reads the server address and the stored credentials from the setting content provider into one
 * SettingInfo, host row first and then user row; any exception along the way makes getSetting
 * return null.
 */
package com.galnovex.uap.um.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SettingHelper {
	public static final Uri URI_HOST = Uri.parse("content://com.galnovex.uap.setting.provider/host/");
	public static final Uri URI_USER = Uri.parse("content://com.galnovex.uap.setting.provider/user/");
	
	private static final String DEFAULT_APP = "uap_default_application";
	
	/**
	 * 获得Host和app的服务器地址
	 */
	public static SettingInfo getSetting(Context context) {
		SettingInfo settingInfo = null;
		try {
			settingInfo = new SettingInfo();
			ContentResolver cr = context.getContentResolver();
			
			//get host
			Cursor c = cr.query(URI_HOST, new String[] { "host", "port", "ishttps" }, "application=?", new String[] { DEFAULT_APP }, null);
			String host = "";
			String port = "";
			String ishttps = "0";
			if (c.moveToNext()) {
				host = c.getString(0);
				port = c.getString(1);
				ishttps = c.getString(2);
			}
			c.close();
			settingInfo.setHost(host);
			settingInfo.setPort(port);
			settingInfo.setIsHttps(ishttps.equals("1"));
			
			//get user
			c = cr.query(URI_USER, null, null, null, null);
			if (c.moveToFirst()) {
				settingInfo.setUser(c.getString(0));
				settingInfo.setPasswd(c.getString(1));
			}
			c.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			settingInfo = null;
		}
		return settingInfo;
	}
}
