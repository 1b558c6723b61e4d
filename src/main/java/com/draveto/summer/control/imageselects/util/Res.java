package com.draveto.summer.control.imageselects.util;

import android.content.Context;

/**
 * 图片选择用的应用上下文
 */
public class Res {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
