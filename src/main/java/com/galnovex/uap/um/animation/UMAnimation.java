package com.galnovex.uap.um.animation;

import android.app.Activity;

/**
 * 打开页面的切换动画(类型不分大小写)，与Summer的页面动画相同；动画时间由动画资源决定
 */
public class UMAnimation {

	public static void setAnimation(Activity activity, String type, String orientation, String time) {
		com.draveto.summer.animation.UMAnimation.setAnimation(activity, type.toLowerCase(), orientation);
	}
}
