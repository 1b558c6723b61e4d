package com.draveto.summer.control.imageselects.util;

import android.content.Context;

/**
 * 图片选择的资源初始化（没有按名称查找的资源，无须记下上下文）
 */
public class Res {

	public static void init(Context context) {
	}
}
