/*
 * Holds shared key names plus two small helpers for scaling and blank checks.
 */
package com.galnovex.uap.um.service;

public class ServiceCommon {
	public static final String DEVICE_INFO = "deviceinfo";
	public static final String SERVICE_CONTEXT = "servicecontext";
	public static final String APP_CONTEXT = "appcontext";
	public static final String SERVICE_ID = "serviceid";

	/**
	 * Scales by 1.5 and truncates toward zero, so 3 gives 4.
	 */
	public static int getDp(double aValue) {
		return (int) (1.5 * aValue);
	}

	public static boolean isEmpty(String title) {
		return title == null || title.equals("");
	}
}
