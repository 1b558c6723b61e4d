/*
 * Chooses the location processor from the "mapsdk" value of the current ApplicationContext:
 * "gaode", compared ignoring case, yields AMapLocProcessor, and other values yield
 * MobileProcessor.
 */
package com.galnovex.uap.um.location;

import android.content.Context;

import com.galnovex.uap.um.application.ApplicationContext;

public class LocationFactory {

	private final static String SDK_NAME = "mapsdk";
	private final static String AMAP = "gaode";
	private final static String BAIDU = "baidu";

	public static LocationProcessor getProcessor(Context ctx) {
		String sdk = ApplicationContext.getCurrent(ctx).getValue(SDK_NAME);
		LocationProcessor pr = sdk.equalsIgnoreCase(AMAP) ? new AMapLocProcessor(
				ctx) : new MobileProcessor(ctx);
		return pr;
	}
}
