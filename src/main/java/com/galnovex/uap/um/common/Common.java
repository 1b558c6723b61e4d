package com.galnovex.uap.um.common;

/**
 * 通用函数
 */
public class Common {

	private static int sId = 0x1000;

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 新的控件id，也用作startActivityForResult的请求码，所以小于0x10000
	 */
	public static synchronized int genericId() {
		if (++sId >= 0x10000)
			sId = 0x1001;
		return sId;
	}
}
