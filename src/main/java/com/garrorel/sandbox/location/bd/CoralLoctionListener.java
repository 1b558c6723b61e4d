/*
 * Turns Baidu location fixes into CSLocation objects for a LocationCallback. On each fix it
 * rewrites the reported location type from the configured mode and the GPS/network state returned
 * by CoralSecLocation.checkGpsNetwork. onReceiveLocation picks the type, setCSLocation builds the
 * result, and the callback receives it. With no callback set, every fix is dropped. mOfflineTimes
 * carries over between fixes, so a run of offline-looking results is reported as offline only a
 * limited number of times.
 */
package com.garrorel.sandbox.location.bd;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.garrorel.sandbox.location.CSLocation;
import com.garrorel.sandbox.location.CoralSecLocation;
import com.garrorel.sandbox.location.LocationCallback;
import com.garrorel.sandbox.location.LocationError;
import com.garrorel.sandbox.location.utils.LocationUtil;

import java.io.Serializable;

public class CoralLoctionListener implements BDLocationListener, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "CoralLocationListener";
    private LocationCallback mCallback = null;
    private int mLocationMode = 0;
    /**
     * Counts fixes reported as offline in a row. GPS fixes reset it, as do network fixes outside
     * mode 2 that carry no -8/-9 state; once it reaches 3, further offline candidates become -13.
     */
    private int mOfflineTimes = 0;
    
    /**
     * Only a positive location type copies time, address and coordinates. Zero or negative types,
     * such as the -13 set by onReceiveLocation, yield a type-only object. state is read on every
     * path, so it must be non-null.
     */
    private CSLocation setCSLocation(BDLocation location, LocationUtil.GpsNetworkState state) {
    	CSLocation csloc = null;
    	if(null != location) {
    		if (location.getLocType() > 0) {
    			csloc = new CSLocation(location.getLocType());
        		csloc.setTime(location.getTime());
    	        csloc.setCountry(location.getCountry());
    	        csloc.setCity(location.getCity());
    	        csloc.setDistrict(location.getDistrict());
    	        csloc.setStreet(location.getStreet());
    	        csloc.setLatitude(location.getLatitude());
    	        csloc.setLongitude(location.getLongitude());
    	        csloc.setRadius(location.getRadius());
    	        csloc.setOperators(location.getOperators());
    		} else {
    			csloc = new CSLocation(location.getLocType());
    		}
    		csloc.setLocError(state.retCode);
    	} else {
    		csloc = new CSLocation(-5);
    	}
    	csloc.setLocMode(mLocationMode);
    	csloc.setGps(state.gpsState);
		csloc.setNetwork(state.networkState);
        return csloc;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
    	// Read before the callback check; the fallback branch below may also overwrite its
    	// retCode.
    	LocationUtil.GpsNetworkState state = CoralSecLocation.checkGpsNetwork();
    	if (null == mCallback) {
    	    return;
    	}
		
    	if(null != location) {
    		int type = location.getLocType();
    		if (BDLocation.TypeGpsLocation == type) {
    			Log.i(TAG, "GPS locType: " + type + ", mLocationMode: " + mLocationMode + ", state.retCode: " + state.retCode);
    			CSLocation csloc = setCSLocation(location, state);
    			mCallback.locationStatus(csloc);
    			mOfflineTimes = 0;
    		} else if (BDLocation.TypeNetWorkLocation == type) {
    			Log.i(TAG, "NETWORK locType: " + type + ", mLocationMode: " + mLocationMode + ", state.retCode: " + state.retCode);
    			if(mLocationMode == 2) {
    				Log.i(TAG, "NETWORK mLocationMode: " + mLocationMode + "retCode: " + state.retCode);
    				CSLocation csloc;
    				// Example: with retCode not -5, the first three such fixes (count 0, 1, 2) go
    				// out as offline and the fourth, at count 3, goes out as -13.
    				if(state.retCode == -5 || mOfflineTimes >= 3) {
    					LocationError.setLastErrorCode(-5);
    					// The BDLocation itself is rewritten, so debugLocation below logs the
    					// remapped type.
    					location.setLocType(-13);
    					csloc = setCSLocation(location, state);
    				} else {
    					location.setLocType(BDLocation.TypeOffLineLocation);
    					csloc = setCSLocation(location, state);
    					mOfflineTimes++;
    				}
    				mCallback.locationStatus(csloc);
    			} else {
    				if(state.retCode == -8 || state.retCode == -9) {
    					LocationError.setLastErrorCode(state.retCode);
    					location.setLocType(-13);
    				} else {
    					mOfflineTimes = 0;
    				}
    				CSLocation csloc = setCSLocation(location, state);
    				mCallback.locationStatus(csloc);
    			}
    		} else if(null != state) {
    			Log.i(TAG, "locType: " + type + ", mLocationMode: " + mLocationMode + ", state.retCode: " + state.retCode);
    			// A mode matched with its listed state error turns the fix into -13, whatever its
    			// original type.
    			if((mLocationMode == 3 && state.retCode == -9)//高精度
    			|| (mLocationMode == 1 && state.retCode == -8)//省电
    			|| (mLocationMode == 2 && state.retCode == -5)) {
    				location.setLocType(-13);
    			} else {
    				// Types 65 to 68 share the offline counter with mode-2 network fixes, with the
    				// same limit of three.
    				if(location.getLocType() >= 65 && location.getLocType() <= 68) {
	    				if(mOfflineTimes < 3) {
	    					location.setLocType(BDLocation.TypeOffLineLocation);
	    					mOfflineTimes++;
	    				} else {
	    					location.setLocType(-13);
	    				}
    				}else if( location.getLocType() >= 500) {
    				    // Writing 501 into state as well makes setCSLocation record 501 as the
    				    // location error instead of the original state code.
    				    state.retCode = 501;
    					location.setLocType(501);
    					LocationError.setLastErrorCode(501);
    					LocationError.setLastErrorMsg("API key认证错误");
    				} else {
    					state.retCode = -13;
    					location.setLocType(-13);
    				}
    			}
    			Log.i(TAG, "state: " + state.retCode);
    			CSLocation csloc = setCSLocation(location, state);
    			mCallback.locationStatus(csloc);
    		}
    		// Runs after every non-null fix, whichever branch was taken; a null fix produces no
    		// callback at all.
    		debugLocation(location);
    	}
    }
	
	private void debugLocation(BDLocation location){
		StringBuffer sb = new StringBuffer(256);
		sb.append("\ntime : ");
		sb.append(location.getTime());
		sb.append("\nret code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		Log.i(TAG, sb.toString());
	}

    public void setLocationCallback(LocationCallback cb) {
        mCallback = cb;
    }
    public void setLocationMode(int mode) {
        mLocationMode = mode;
    }
}
