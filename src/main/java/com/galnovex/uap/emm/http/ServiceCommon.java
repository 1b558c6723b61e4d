package com.galnovex.uap.emm.http;

/**
 * 通用函数
 * 
 */
public class ServiceCommon {
	/**
	 * APP程序上下文
	 */
	public static final String APP_CONTEXT = "appcontext";

	/**
	 * 设备信息
	 */
	public static final String DEVICE_INFO = "deviceinfo";

	/**
	 * 服务ID
	 */
	public static final String SERVICE_ID = "serviceid";

	/**
	 * 服务上下文
	 */
	public static final String SERVICE_CONTEXT = "servicecontext";

	/**
	 * 获得dp值
	 * 
	 * @param value
	 * @return
	 */
	public static int getDp(double value) {
		// Fixed 1.5 scale with truncation, e.g. 10 becomes 15 and 3 becomes 4.
		return (int) (value * 1.5);
	}

	/**
	 * 如果是空，则返回真
	 * 
	 * @param title
	 * @return
	 */
	public static boolean isEmpty(String title) {
		// Whitespace-only strings count as non-empty.
		return (title == null || title.equals(""));
	}
}
