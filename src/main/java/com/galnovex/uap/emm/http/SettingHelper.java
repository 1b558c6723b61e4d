/*
 * Reads the client's server settings from a settings content provider. Host, port and HTTPS flag
 * come from the row whose application is uap_default_application, and user name and password come
 * from the first row of the user table. Any exception, including one from a null cursor, makes
 * getSetting return null instead of a partly filled SettingInfo.
 */
package com.galnovex.uap.emm.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SettingHelper {

	public static final Uri URI_HOST = Uri.parse("content://com.galnovex.uap.setting.provider/host/");
	public static final Uri URI_USER = Uri.parse("content://com.galnovex.uap.setting.provider/user/");
	private static final String DEFAULT_APP = "uap_default_application";

	/**
	 * 获取客户端配置信息
	 * @param ctx
	 * @return 返回一个对象。
	 */
	public static SettingInfo getSetting(Context ctx){
		SettingInfo info ;
		try {
			info = new SettingInfo();	
			String host,port,ishttps;
			Cursor c = ctx.getContentResolver().query(URI_HOST, new String[]{"host","port","ishttps"}, 
		    		"application=?", new String[] {DEFAULT_APP}, null);
		    host = "";port="";ishttps="0";
		    // With no matching row, host and port stay empty and HTTPS stays off, because only "1"
		    // turns it on.
		    if(c.moveToNext()){
		    	host = c.getString(0);
		    	port = c.getString(1);
		    	ishttps = c.getString(2);
		    }
		    c.close();
		    info.setHost(host);
		    info.setPort(port);
		    info.setIsHttps(ishttps.equals("1"));
		    c = ctx.getContentResolver().query(URI_USER, null, null, null, null);
		    if(c.moveToFirst()){
		    	// The projection is null, so all columns are returned and columns 0 and 1 are
		    	// taken in the provider's column order.
		    	info.setUser(c.getString(0));
		    	info.setPasswd(c.getString(1));
		    }
		    c.close();
		    
		} catch (Exception ex) {
			info = null;
			ex.printStackTrace();
		}
		
		return info;
	}
	
}
