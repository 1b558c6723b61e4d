package com.galnovex.uap.um.control;

import android.os.Bundle;

import com.galnovex.uap.um.core.UMActivity;

/**
 * 地图页面(UMDevice.gotoMapView)：intent的extras(position、keyword、aroundpoi、track…)为地图控件的属性
 */
public class UMMapActivity extends UMActivity {

	private UMMapView mMap;

	@Override
	public void onInit(Bundle savedInstanceState) {
		mMap = new UMMapView(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				mMap.setProperty(key, String.valueOf(extras.get(key)));
			}
		}
		setContentView(mMap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMap.onResume();
	}

	@Override
	protected void onPause() {
		mMap.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMap.onDestroy();
		super.onDestroy();
	}
}
