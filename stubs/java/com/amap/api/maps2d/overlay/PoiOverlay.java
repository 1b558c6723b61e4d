/*
 * Stand-in for the AMap 2D map SDK's PoiOverlay (stubs/): a marker for each POI.
 */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final AMap mMap;
	private final List<PoiItem> mPois;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		mMap = map;
		mPois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : mPois) {
			mMarkers.add(mMap.addMarker(new MarkerOptions().position(toLatLng(poi.getLatLonPoint()))
					.snippet(poi.getTitle())));
		}
	}

	public void removeFromMap() {
		for (Marker m : mMarkers) {
			m.remove();
		}
		mMarkers.clear();
	}

	public void zoomToSpan() {
		if (!mPois.isEmpty()) {
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					toLatLng(mPois.get(0).getLatLonPoint()), mMap.getCameraPosition().zoom, 0, 0)));
		}
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
