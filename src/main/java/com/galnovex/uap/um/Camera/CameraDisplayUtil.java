package com.galnovex.uap.um.Camera;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：预览选与屏幕同样的高宽比
 */
public class CameraDisplayUtil {

	/** 屏幕的高宽比(长边/短边) */
	public static float getScreenRate(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.heightPixels, dm.widthPixels) / (float) Math.min(dm.heightPixels, dm.widthPixels);
	}
}
