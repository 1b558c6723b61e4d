/*
 * Stand-in for the AMap 2D map SDK's MapView (stubs/): the map renderer is not
 * rebuilt; the view is a blank frame that holds the map model (AMap).
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap mMap = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle state) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
