package com.galnovex.uap.um.animation;

import android.content.Context;

import com.galnovex.uap.um.util.ResourceUtil;

/**
 * 按名称取res/anim中的动画
 */
public class XAnimatorHelper {

	/** 没有该动画时为0 */
	public static int getAnimResourceId(Context context, String name) {
		return ResourceUtil.getAnimId(context, name);
	}
}
