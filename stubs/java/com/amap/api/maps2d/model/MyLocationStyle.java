/*
 * Stand-in for the AMap 2D map SDK's MyLocationStyle (stubs/).
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}
}
