/*
 * Location processor built on the platform LocationListener interface; location only stores the
 * request and callback through the base class.
 */
package com.galnovex.uap.um.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONObject;

public class MobileProcessor extends LocationProcessor {

	public MobileProcessor(Context ctx) {
		super(ctx);
	}

	public void location(LocationInfo info,SimpleCallback listener){
		super.location(info, listener);
	}

	private class MobileLocationListener implements LocationListener{
		JSONObject rs = null ;
		@Override
		public void onLocationChanged(Location location) {
			// Merges the fix into the bound JSON, adds an empty address only if none is present,
			// pushes it and reports code 1; any exception is printed and the callback is skipped.
			if (location != null) {
				JSONObject rs = getDataObject(location);
				double lng = location.getLongitude();
				double lat =  location.getLatitude();
				try {
					rs.put("latitude", lat);
					rs.put("longitude", lng);
					rs.put("speed", location.getSpeed());
					rs.put("provider", location.getProvider());
					if(!rs.has("address")){
						rs.put("address", "");
					}
					push(rs);
					listener.callback(1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}}

}
