package com.galnovex.emm.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 资源工具：在 um 的资源 ID 查找之外，解析颜色与文件名
 *
 */
public class ResourceUtil extends com.galnovex.uap.um.util.ResourceUtil {

	/**
	 * "#RRGGBB" 或颜色名转为颜色值，空或无法解析时返回 0
	 */
	public static int getColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return 0;
		}
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * 取路径中的文件名
	 *
	 * @param file 文件名或路径
	 * @param withExtension 是否保留扩展名
	 */
	public static String getFileName(String file, boolean withExtension) {
		String name = file.substring(file.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return withExtension || dot < 0 ? name : name.substring(0, dot);
	}
}
