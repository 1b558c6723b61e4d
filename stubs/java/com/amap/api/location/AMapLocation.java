/*
 * Stand-in for the AMap (Gaode) location SDK's AMapLocation (stubs/): a
 * android.location.Location that also carries a street address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String address = "";

	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return address;
	}
}
