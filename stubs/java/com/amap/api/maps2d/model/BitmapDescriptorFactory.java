/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptorFactory (stubs/).
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
