package com.draveto.summer.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算，同 com.galnovex.emm.util.DensityUtil，另有像素换 dp、屏高与状态栏高
 *
 */
public class DensityUtil extends com.galnovex.emm.util.DensityUtil {

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
