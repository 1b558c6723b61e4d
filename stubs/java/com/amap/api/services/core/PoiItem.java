/*
 * Stand-in for the AMap search SDK's PoiItem (stubs/): a point of interest.
 */
package com.amap.api.services.core;

public class PoiItem {
	private LatLonPoint point;
	private String title;

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
