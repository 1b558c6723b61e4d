/*
 * Stand-in for the AMap 2D map SDK's PolylineOptions (stubs/): a track's points.
 */
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng... pts) {
		points.addAll(Arrays.asList(pts));
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
