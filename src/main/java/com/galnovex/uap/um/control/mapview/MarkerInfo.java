package com.galnovex.uap.um.control.mapview;

import com.amap.api.maps2d.model.Marker;

import org.json.JSONObject;

/**
 * 地图上周边标注与它的附加信息(onclick等)
 */
public class MarkerInfo {

	private final Marker mMarker;
	private final JSONObject mInfo;

	public MarkerInfo(Marker marker, JSONObject info) {
		mMarker = marker;
		mInfo = info;
	}

	public Marker getMarkerObject() {
		return mMarker;
	}

	public JSONObject getInfo() {
		return mInfo;
	}

	public String getInfo(String name) {
		return mInfo.optString(name, "");
	}
}
