package com.galnovex.emm.fragments.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galnovex.emm.fragments.appstore.database.UnifyAppSharedPreferences;

public class AndroidTools {

	/**
	 * 已安装应用的版本名，未安装时返回""
	 */
	public static String readPackage(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 是否以访客身份登录
	 */
	public static boolean isVisitor(UnifyAppSharedPreferences preferences) {
		return "guest".equals(preferences.getUnifyLoginUser());
	}
}
