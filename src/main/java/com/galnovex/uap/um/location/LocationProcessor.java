/*
 * Holds the state and JSON handling shared by the location processors. location must run before
 * any result arrives, because push and getDataObject read the bind field from the stored info;
 * getLocationInfo builds that info from event arguments. convertToJson merges each fix into the
 * JSON already bound under the bind field, and the result is written back only when the context is
 * a UMActivity.
 */
package com.galnovex.uap.um.location;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class  LocationProcessor {
	/**
	 * AMapLocProcessor passes these as the time and distance arguments of requestLocationData.
	 */
	protected static final int TIMEOUT = 3000;
	protected static final int DISTANCE = 10;
	private static final String  IS_GET_ADDRESS = "isGetAddress";
	protected  Context mCtx =  null;
	protected  SimpleCallback listener = null;
	protected  LocationInfo info = null; 
	public  LocationProcessor(Context ctx){
		mCtx = ctx ;
	}
	
	public void location(LocationInfo info,SimpleCallback listener){
		this.listener =  listener ;
		this.info = info ;
	}
	
	public LocationInfo getLocationInfo(UMEventArgs args){
		LocationInfo rs= new LocationInfo();
		 // Both flags default to true, so absent arguments give a one-shot "network" request;
		 // network set to false gives "gps".
		 rs.setSingle(args.getBoolean("single", true));
		 String provider = "gps";
		 if(args.getBoolean("network", true)){
			 provider = "network";
		 }else{
			 provider = "gps";
		 }
		 rs.setProvider(provider);
		 rs.setBindfield(args.getString("bindfield", ""));
		 boolean getAddr = false ;
		 // The camelCase key wins over "isgetaddress" when both are present; with neither, no
		 // address is looked up.
		 if (args.containkey(IS_GET_ADDRESS)) {
			 getAddr = args.getBoolean(IS_GET_ADDRESS,false);
		 } else if (args.containkey(IS_GET_ADDRESS.toLowerCase())) {
			 getAddr = args.getBoolean(IS_GET_ADDRESS.toLowerCase(),false);
		 }
		 rs.setGetAddress(getAddr);
		 return rs;
	}

	//将值存入值绑定
	void push(JSONObject rs){
		 if (mCtx instanceof UMActivity) {
	          UMActivity activity = (UMActivity)mCtx;
	          activity.setValue(info.getBindfield(), rs);
	      }

	}

	
	//获得将要放入值绑定的值，如果值绑定中已有经纬度相关信息，则拼成完整json进行更新
	 JSONObject getDataObject(Location location){
		  JSONObject rs = null ;
		  try {
			  if (mCtx instanceof UMActivity) {
			          UMActivity activity = (UMActivity)mCtx;
			          rs = activity.getUMContext().getJSONObject(info.getBindfield());
			      }
			// With a null location, the bound object is returned unchanged, or null when the
			// context is not a UMActivity; a JSONException yields an empty object.
			if(location!=null)
			  rs = convertToJson(rs,location);
		} catch (JSONException e) {
			rs = new JSONObject();
		}
		return rs ;
	}
	 
	public static  JSONObject convertToJson(JSONObject rs , Location location){
		if (rs==null) {
			rs = new JSONObject();
		}
		double lng = location.getLongitude();
		double lat = location.getLatitude();
		try {
			rs.put("latitude", lat);
			rs.put("longitude", lng);
			rs.put("speed", location.getSpeed());
			rs.put("provider", location.getProvider());
			rs.put("accuracy", location.getAccuracy());
			// Only an AMapLocation carries an address; other locations get an empty string. Any
			// exception stops the puts and returns the object as filled so far.
			if(location instanceof AMapLocation){
				AMapLocation aloc = (AMapLocation)location ;
				rs.put("address", aloc.getAddress());
			}else{
				rs.put("address", "");
			}
		} catch (Exception e) {
		}
		return rs ;
	}

}
