package com.draveto.summer.resource;

import android.content.Context;

/**
 * Summer 资源：记下应用上下文，供按名称查找资源
 *
 */
public class SummerRes {

	private static Context sContext;

	public static void initResourceValue(Context context) {
		sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}
}
