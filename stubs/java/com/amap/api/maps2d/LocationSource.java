/*
 * Stand-in for the AMap 2D map SDK's LocationSource (stubs/, GUIDE §4): who feeds the map
 * its "my location".
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
