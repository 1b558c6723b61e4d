/*
 * Stand-in for the AMap search SDK's GeocodeSearch (stubs/): lookups (reverse,
 * and address to place) through Android's Geocoder on a background thread; the listener
 * gets the result on the main thread (code 0, or 1 when nothing was found).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Context mContext;
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context ctx) {
		mContext = ctx;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = "";
				try {
					LatLonPoint pt = query.getPoint();
					List<Address> list = new Geocoder(mContext).getFromLocation(pt.getLatitude(), pt.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							sb.append(a.getAddressLine(i));
						}
						address = sb.toString();
					}
				} catch (Exception e) {
					address = "";
				}
				final String found = address;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(found)),
									found.length() > 0 ? 0 : 1);
					}
				});
			}
		}).start();
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				try {
					List<Address> list = new Geocoder(mContext).getFromLocationName(query.getCity() + query.getLocationName(), 1);
					if (list != null) {
						for (Address a : list) {
							found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				} catch (Exception e) {
					found.clear();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.onGeocodeSearched(new GeocodeResult(found), found.isEmpty() ? 1 : 0);
					}
				});
			}
		}).start();
	}
}
