package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMMapView;
import com.galnovex.uap.um.core.IUMContextAccessor;

import org.json.JSONObject;

/**
 * 地图的绑定：值为位置 {latitude, longitude}
 */
public class UMMapViewBinder extends UMBinder {

	public UMMapViewBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		Object value = getValue();
		if (value instanceof JSONObject)
			((UMMapView) getControl()).setProperty("position", value.toString());
	}

	@Override
	public void dataCollect() {
		dataCollect(((UMMapView) getControl()).getProperty("location"));
	}
}
