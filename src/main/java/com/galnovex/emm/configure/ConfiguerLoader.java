package com.galnovex.emm.configure;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置（assets 下的 app.configure：页签 windows、登录 login、设置 setting）
 *
 */
public class ConfiguerLoader {

	/** 当前使用的配置文件名（匿名登录时为 app_anonymous.configure） */
	public static String APP_CONFIGURE = "app.configure";

	private static JSONObject sConfigure = null;

	public static synchronized JSONObject getConfigure(Context context) throws IOException, JSONException {
		if (sConfigure == null) {
			InputStream in = context.getAssets().open(APP_CONFIGURE);
			try {
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				sConfigure = new JSONObject(new String(bytes, "UTF-8"));
			} finally {
				in.close();
			}
		}
		return sConfigure;
	}

	/**
	 * 清除已读取的配置，下次按 APP_CONFIGURE 重新读取
	 */
	public static synchronized void cleanConfigure() {
		sConfigure = null;
	}
}
