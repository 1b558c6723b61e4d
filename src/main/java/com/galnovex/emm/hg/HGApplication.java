package com.galnovex.emm.hg;

import android.content.Context;

import com.draveto.summer.application.YYSApplication;
import com.galnovex.uap.emm.util.PhoneInfo;

import org.xutils.x;

/**
 * HG EMM 客户端应用
 *
 */
public class HGApplication extends YYSApplication {

	private static final String CONFIGURE = "HGConfigure";

	private PhoneInfo mInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	/**
	 * 读取本地配置（如上次登录的用户名）
	 */
	public static String readConfigure(Context context, String key, String def) {
		return context.getSharedPreferences(CONFIGURE, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void writeConfigure(Context context, String key, String value) {
		context.getSharedPreferences(CONFIGURE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 设备信息，首次调用时采集
	 */
	public PhoneInfo getInfo() {
		if (mInfo == null) {
			mInfo = new PhoneInfo(this);
		}
		return mInfo;
	}
}
