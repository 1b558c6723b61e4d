/*
 * Stand-in for the AMap search SDK's GeocodeAddress (stubs/): where an address is.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint point;

	public GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
