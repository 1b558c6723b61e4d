package com.draveto.summer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置项，存于 SharedPreferences "summer_configure"，值按字符串保存
 */
public class SharedPreferencesHelper {

	private static final String FILE_NAME = "summer_configure";

	public static void saveData(Context context, String key, Object data) {
		prefs(context).edit().putString(key, String.valueOf(data)).commit();
	}

	public static Object getData(Context context, String key, Object defValue) {
		return prefs(context).getString(key, String.valueOf(defValue));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
