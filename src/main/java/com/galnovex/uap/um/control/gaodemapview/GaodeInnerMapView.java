package com.galnovex.uap.um.control.gaodemapview;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图控件(UMMapView)内的高德地图：定位、周边、点击位置所用的图标名，地址查询结果的标注
 */
public class GaodeInnerMapView extends MapView {

	/** 按地址查到的位置 */
	public static Marker geoMarker = null;

	private String mLocationImg = null;
	private String mAroundImg = "";
	private String mClickLocationImg = "";

	public GaodeInnerMapView(Context context) {
		super(context);
		geoMarker = getAmap().addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(0f)));
	}

	public AMap getAmap() {
		return getMap();
	}

	public String getLocationImg() {
		return mLocationImg;
	}

	public void setLocationImg(String name) {
		mLocationImg = name;
	}

	public String getAroundImg() {
		return mAroundImg;
	}

	public void setAroundImg(String name) {
		mAroundImg = name;
	}

	public void setClickLocationImg(String name) {
		mClickLocationImg = name;
	}
}
