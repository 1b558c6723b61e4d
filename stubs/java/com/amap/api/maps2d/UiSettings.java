/*
 * Stand-in for the AMap 2D map SDK's UiSettings (stubs/): the map's on-screen
 * controls; the stand-in draws no controls.
 */
package com.amap.api.maps2d;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
