/*
 * Stand-in for the AMap 2D map SDK's CameraPosition (stubs/).
 */
package com.amap.api.maps2d.model;

public class CameraPosition {
	public final float zoom;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.zoom = zoom;
	}
}
