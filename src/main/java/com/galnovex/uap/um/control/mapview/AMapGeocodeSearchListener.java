/*
 * Handles AMap search callbacks for a map control and acts on the map. A geocode result moves the
 * camera to the first matched address and moves the shared geo marker there. A reverse-geocode
 * result recenters on the control's current point and moves its main marker. A POI result replaces
 * the previous POI overlay and zooms to fit it. The latest coordinates and formatted address are
 * held in static fields, so every instance reads the last result from any instance, and geocode
 * and reverse-geocode failures are reported by toast.
 */
package com.galnovex.uap.um.control.mapview;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnovex.uap.um.control.UMMapView;
import com.galnovex.uap.um.control.gaodemapview.GaodeInnerMapView;
import com.galnovex.uap.um.util.BitmapUtil;

public class AMapGeocodeSearchListener implements
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {
	private Context activity = null;
	private GaodeInnerMapView mapView = null;
	private UMMapView control = null;
	/**
	 * Static, so each successful geocode overwrites it for all instances.
	 */
	private static LatLonPoint addressName = null;
	/**
	 * Formatted address from the latest reverse geocode; static like addressName.
	 */
	private static String addressName2 = null;
	/**
	 * Zoom level; it is read again from control.getRatio() before each camera move, so 17 is only
	 * the starting value.
	 */
	private float ratio = 17;
	/**
	 * Kept so the next POI result can remove the previous overlay before adding its own.
	 */
	private PoiOverlay poiOverlay = null;
	private int locationimage = 0;
	private int aroundimage = 0;

	public AMapGeocodeSearchListener(){
	}

	public AMapGeocodeSearchListener(Context activity, UMMapView control, GaodeInnerMapView mapView){
		this.activity = activity;
		this.mapView = mapView;
		this.control = control;
	}

	public String getAddressName2() {
		return addressName2;
	}
	public LatLonPoint getAddressName() {
		return addressName;
	}
	public int getLocationimage() {
		return locationimage;
	}

	public void setLocationimage(int locationimage) {
		this.locationimage = locationimage;
	}

	public int getAroundimage() {
		return aroundimage;
	}

	public void setAroundimage(int aroundimage) {
		this.aroundimage = aroundimage;
	}

	/**
	 * 显示错误信息
	 * @param errorCode
	 */
	private void showErrorMessage(int errorCode){
		// Codes outside 21 to 32 keep this default text; code 27 returns before any toast is
		// shown.
		String strCode = "未知的错误";
		switch(errorCode){
			case 21:  strCode = "IO 操作异常"; break;
			case 22:  strCode = "连接异常"; break;
			case 23:  strCode = "连接超时"; break;
			case 24:  strCode = "无效的参数"; break;
			case 25:  strCode = "空指针异常"; break;
			case 26:  strCode = "url 异常"; break;
			case 27:  return ;
			case 28:  strCode = "服务器连接失败"; break;
			case 29:  strCode = "协议解析错误"; break;
			case 30:  strCode = "http 连接失败"; break;
			case 31:  strCode = "未知的错误"; break;
			case 32:  strCode = "key 鉴权失败"; break;
		}
		Toast.makeText(activity, strCode, Toast.LENGTH_SHORT).show();
	}

	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		mapView.getAmap().moveCamera(update);
	}

	/**
	 * Animates over 1000 ms and reports to the callback when the move finishes or is cancelled.
	 */
	private void changeAnimateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		mapView.getAmap().animateCamera(update, 1000, callback);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 is treated as success; any other value goes to showErrorMessage.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// When the address matches several places, only the first is used.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = address.getLatLonPoint();
				LatLng thisLocation = new LatLng(addressName.getLatitude(),
						addressName.getLongitude());
				ratio = control.getRatio();
				// Camera target is the found point, with the control's zoom, tilt 0 and bearing
				// 30.
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								thisLocation, ratio, 0, 30)),
						null);
				// Moves the static marker held by GaodeInnerMapView rather than adding a new
				// marker.
				GaodeInnerMapView.geoMarker.setPosition(UMMapView.convertToLatLng(address.getLatLonPoint()));
			}
		} else {
			showErrorMessage(rCode);
		}
	}

	/**
	 * Reuses the control's main marker and swaps its icon for the map view's location image when
	 * one is set.
	 */
	private Marker getRegeoMarker(){
		Marker rs = control.getMainMarker();
		if (mapView.getLocationImg() != null) {
			rs.setIcon(BitmapDescriptorFactory.fromResource(BitmapUtil.getImageResourceIDByImageFileName(
					activity, mapView.getLocationImg() )));
		}
		return rs;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null){

				// Only the address text comes from the result; the camera and marker use
				// control.getCurrentPoint().
				addressName2 = result.getRegeocodeAddress().getFormatAddress();
				LatLng point = control.getCurrentPoint();
				ratio = control.getRatio();
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								point, ratio, 0, 30)),
						null);
				getRegeoMarker().setPosition(point);
			}
		} else {
			showErrorMessage(rCode);
		}
	}


	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A non-zero rCode is dropped here without any message.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results for a query other than the control's current one are ignored, so a late
				// reply to an older search does not replace a newer overlay.
				if (result.getQuery().equals(control.getPoiSearchQuery())) {// 是否是同一条
					
					if (result.getPois() != null && result.getPois().size() > 0) {
						 if (poiOverlay != null) {
							 poiOverlay.removeFromMap();
						 }
						 poiOverlay = new PoiOverlay(mapView.getAmap(), result.getPois());
				          poiOverlay.addToMap();
				          poiOverlay.zoomToSpan();
					} else  {
						Toast.makeText(activity, "对不起，查询不到……", Toast.LENGTH_LONG)
                        .show();
					}
				}
			}
		}
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Toast.makeText(activity,
				"marker - " + marker.getId(),
				Toast.LENGTH_SHORT).show();
		// Returning false lets the map's default marker-click handling run after the toast.
		return false;
	}

}
