/*
 * Stand-in for the old AMap location SDK's LocationManagerProxy (stubs/): the
 * location requests go to Android's LocationManager ("lbs" is the network provider) and
 * each fix reaches the listener as an AMapLocation; a negative interval asks for one fix.
 * removeUpdates and destroy take the listener's requests back.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy {

	private final LocationManager mManager;
	private final HashMap<AMapLocationListener, LocationListener> mRequests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context ctx) {
		mManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context ctx) {
		return new LocationManagerProxy(ctx);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String p = "gps".equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		removeUpdates(listener);
		mRequests.put(listener, l);
		if (minTime < 0)
			mManager.requestSingleUpdate(p, l, Looper.getMainLooper());
		else
			mManager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = mRequests.remove(listener);
		if (l != null)
			mManager.removeUpdates(l);
	}

	public void destroy() {
		for (LocationListener l : mRequests.values()) {
			mManager.removeUpdates(l);
		}
		mRequests.clear();
	}
}
