/*
 * Stand-in for the AMap 2D map SDK's AMap (stubs/): the map model without a
 * renderer. It keeps the markers, the tracks and the camera; with no renderer, no click
 * reaches its listeners.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng position);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);

	public void setOnMapClickListener(OnMapClickListener l) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(markers);
		markers.add(m);
		return m;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void invalidate() {
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.position;
	}

	public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}
}
