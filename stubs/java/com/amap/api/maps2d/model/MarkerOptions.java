/*
 * Stand-in for the AMap 2D map SDK's MarkerOptions (stubs/): where a new marker goes.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
