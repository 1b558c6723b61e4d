/*
 * Obtains positions through the AMap location SDK and stores them as JSON in the activity's value
 * binding. location saves the request and callback in the base class and registers a
 * GaodeLocationListener. Each fix is pushed at once. When an address is requested, a
 * reverse-geocode search then writes the formatted address into the same bound object before the
 * callback gets code 1.
 */
package com.galnovex.uap.um.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocProcessor extends LocationProcessor {

    private Context ctx;

    public AMapLocProcessor(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    public void location(LocationInfo info, SimpleCallback listener) {
        super.location(info, listener);
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy
                .getInstance(mCtx);
        // Any provider other than "gps" (compared ignoring case) becomes "lbs", so the "network"
        // value from getLocationInfo maps to "lbs".
        String provider = "lbs";
        if (info.getProvider().equalsIgnoreCase("gps")) {
            provider = "gps";
        } else {
            provider = "lbs";
        }
        // Single requests pass -1 in place of TIMEOUT as the time argument.
        mAMapLocationManager.requestLocationData(provider,
                info.isSingle() ? -1 : TIMEOUT, DISTANCE,
                this.new GaodeLocationListener());
    }

    /**
     * Each listener owns its own GeocodeSearch, so address lookups for its fixes report to that
     * listener's MyGaodeSearchListener.
     */
    private class GaodeLocationListener implements AMapLocationListener {
        private GeocodeSearch mkSearch = null;

        public GaodeLocationListener() {
            mkSearch = new GeocodeSearch(mCtx);
            mkSearch.setOnGeocodeSearchListener(new MyGaodeSearchListener());
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // info and listener are read from the processor when the fix arrives, so a later
                // location call redirects the results of earlier registrations.
                LocationInfo linfo = info;
                JSONObject rs = getDataObject(location);
                // 值绑定返回值格式如下
//				{"speed":0,"address":"","accuracy":44,"provider":"lbs","latitude":0,"longitude":0}
                push(rs);
                // When an address is wanted, the callback waits for the reverse geocode; otherwise
                // it fires right after the push.
                boolean isGetAddress = linfo.isGetAddress();
                if (isGetAddress) {
                    LatLonPoint pt = new LatLonPoint(location.getLatitude(),
                            location.getLongitude());
                    mkSearch.getFromLocationAsyn(new RegeocodeQuery(pt, 200,
                            GeocodeSearch.AMAP));
                } else {
                    listener.callback(1, null);
                }
            }
        }

    }

    private class MyGaodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // getDataObject(null) returns the bound JSON holding the coordinates pushed earlier,
            // so only "address" changes; a null result or a JSONException skips the callback.
            if (result != null) {
                RegeocodeAddress regecodeAddress = result.getRegeocodeAddress();
                String address = regecodeAddress.getFormatAddress();
                try {
                    JSONObject rs = getDataObject(null);
                    rs.put("address", address);
                    push(rs);
                    listener.callback(1, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
