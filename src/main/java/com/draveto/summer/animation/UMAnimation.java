package com.draveto.summer.animation;

import android.app.Activity;

/**
 * 打开 activity 窗口的切换动画：type "none" 无动画，"fade" 渐变，其余水平滑动
 */
public class UMAnimation {

	public static void setAnimation(Activity activity, String type, String subType) {
		if ("none".equals(type)) {
			activity.overridePendingTransition(0, 0);
		} else if ("fade".equals(type)) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
