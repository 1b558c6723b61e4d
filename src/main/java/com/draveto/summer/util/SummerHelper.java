package com.draveto.summer.util;

import android.app.Activity;

/**
 * 页面的尺寸(dp)换成屏幕像素
 */
public class SummerHelper {

	private static float sDensity = 1;

	public static void init(Activity activity) {
		sDensity = activity.getResources().getDisplayMetrics().density;
	}

	public static int getSize(int size) {
		return (int) (size * sDensity + 0.5f);
	}
}
