/*
 * Stand-in for the AMap 2D map SDK's LocationSource (stubs/): who feeds the map
 * its "my location".
 */
package com.amap.api.maps2d;

public interface LocationSource {
	interface OnLocationChangedListener {
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
