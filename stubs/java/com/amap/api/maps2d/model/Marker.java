/*
 * Stand-in for the AMap 2D map SDK's Marker (stubs/): a marker on the map model,
 * with its id.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private static int sNext = 0;

	private final List<Marker> mMap;
	private final String mId = "Marker" + (++sNext);

	public Marker(List<Marker> map) {
		mMap = map;
	}

	public String getId() {
		return mId;
	}

	public void setPosition(LatLng position) {
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setVisible(boolean visible) {
	}

	public void remove() {
		mMap.remove(this);
	}
}
