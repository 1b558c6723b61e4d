package com.draveto.summer.resource;

import android.content.Context;

/**
 * Summer 资源初始化（没有按名称查找的资源，无须记下上下文）
 *
 */
public class SummerRes {

	public static void initResourceValue(Context context) {
	}
}
