/*
 * Runs a Baidu LocationClient behind the CoralSecLocation API. startLocation checks its arguments,
 * creates the client and listener once, and records mode, interval and callback. It then stops the
 * client, reconfigures it through reinit and restarts it. setMode and setInterval repeat that
 * stop, reinit and start cycle only when the value changes and the client is running. Fixes come
 * back through the listener to locationStatus, which hands them to updateSandboxLocation.
 */
package com.garrorel.sandbox.location.bd;

import android.content.Context;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garrorel.sandbox.location.CSLocation;
import com.garrorel.sandbox.location.CoralSecLocation;
import com.garrorel.sandbox.location.LocationCallback;
import com.garrorel.sandbox.location.LocationError;
import com.garrorel.sandbox.location.utils.LocationUtil;

import java.io.Serializable;

public class CoralSecBDLocation extends CoralSecLocation implements LocationCallback, Serializable {
    private static final long serialVersionUID = 1L;  
    private static final String TAG = "CoralSecBDLocation";
    
    /**
     * Static, so the application context is shared by every instance and replaced on each accepted
     * startLocation.
     */
    private static Context mContext = null;
    
    private LocationClient mLocationClient = null;
    private CoralLoctionListener loctionListener;
    /**
     * Only modes 1, 2 and 3 change this, so any other mode reuses the last value, starting from
     * high accuracy.
     */
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String locationCoor = "bd09ll";

    private int mLocMode = 3;
    /**
     * Interval in seconds; reinit multiplies it by 1000, so the default 60 becomes 60000 ms.
     */
    private int mLocScan = 60;
    private LocationCallback mCallback = null;

    
    /**
     * Modes 2 and 3 produce identical options; only mode 1 leaves GPS unset and uses battery
     * saving. The listener is always pointed back at this object, so fixes pass through
     * locationStatus.
     */
    private int reinit(int mode, int scan, LocationCallback CB){
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(locationCoor);
        if (3 == mode) {
        	option.setOpenGps(true);
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
        } else if(2 == mode) {
        	option.setOpenGps(true);
        	locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
        } else if(mode == 1) {
        	locationMode = LocationClientOption.LocationMode.Battery_Saving;
        }

        option.setLocationMode(locationMode);
        option.setScanSpan(scan * 1000);
        option.setAddrType("all");

        mLocationClient.setLocOption(option);
        loctionListener.setLocationMode(mode);
        loctionListener.setLocationCallback(this);
        mLocationClient.registerLocationListener(loctionListener);
        
        return 0;
    }

    @Override
    public int startLocation(Context ctx, int mode, int scan, LocationCallback CB) {
    	int ret = 0;
        LocationError.clearLastError();
        
        if (null == ctx || null == CB) {
        	ret = -4;
            LocationError.setLastErrorCode(ret);
            LocationError.setLastErrorMsg("context and CB must be not null");
            return ret;
        }
        
        mContext = ctx.getApplicationContext();
        
        if (null == mLocationClient) {
            loctionListener = new CoralLoctionListener();
        	mLocationClient = new LocationClient(mContext);
        }

        // A running client with the same mode and interval is left alone, and in that case the new
        // callback is not stored.
        if((true == mLocationClient.isStarted()) && (mLocMode == mode) && (mLocScan == scan)) {
        	return 0;
        }
        
        mLocMode = mode;
        mLocScan = scan;
        mCallback = CB;
        
        super.startLocation(mContext, mode, scan, CB);
        // Stopping first lets the options set by reinit take effect on the next start.
        if(mLocationClient.isStarted() == true) {
        	mLocationClient.stop();
        }
        ret = reinit(mLocMode, mLocScan, mCallback);
        mLocationClient.start();
        // Overwrites the result of reinit, so the caller sees only the GPS/network status: a
        // negative code, or 0.
        ret = updateGpsNetworkStatus();
        return ret;
    }

    @Override
    public int stopLocation() {
        LocationError.clearLastError();
        
        // The client exists only after startLocation has passed its null checks.
        if (null == mLocationClient) {
            LocationError.setLastErrorCode(-1);
            LocationError.setLastErrorMsg(LocationError.getMsg(-1));
            return -1;
        } else {
            super.stopLocation();
            if(true == mLocationClient.isStarted())
            	mLocationClient.stop();
            return 0;
        }
    }

    @Override
    public int setMode(int mode) {
    	int ret = 0;
    	Log.i(TAG, "setMode: " + mode);
    	
    	// An unchanged mode returns 0 and touches nothing. A changed mode is stored even when the
    	// client is missing (-1) or stopped, and a later startLocation with that mode then applies
    	// it.
    	if(mLocMode != mode) {
	    	mLocMode = mode;
	    	super.setMode(mode);
	        if (null == mLocationClient) {
	        	ret = -1;
	        } else if(true == mLocationClient.isStarted()) {
				mLocationClient.stop();
				ret = reinit(mLocMode, mLocScan, mCallback);
				mLocationClient.start();
				ret = updateGpsNetworkStatus();
			}
    	}
        return ret;
    }

    public int getMode() {
        return mLocMode;
    }

    public int setInterval(int scan) {
    	int ret = 0;
    	Log.i(TAG, "setInterval: " + scan);

    	// Same rule as setMode: only a changed value restarts a running client.
    	if(mLocScan != scan) {
    		mLocScan = scan;
    		if (null == mLocationClient) {
    			ret = -1;
	        } else if(true == mLocationClient.isStarted()) {
				mLocationClient.stop();
				ret = reinit(mLocMode, mLocScan, mCallback);
				mLocationClient.start();
				ret = updateGpsNetworkStatus();
			}
    	}

        return ret;
    }
    
    public int getInterval() {
        return mLocScan;
    }

    public int enableLocation() {
    	int ret = 0;
    	Log.i(TAG, "enableLocation");
        // Needs an earlier successful startLocation, the only place mCallback is set; it restarts
        // with the options from the last reinit.
        if (null == mLocationClient || mLocScan <= 0 || null == mCallback) {
        	ret = -1;
        } else {
	        if(true != mLocationClient.isStarted())
	            mLocationClient.start();
        }

        return ret;
    }
    
    private int updateGpsNetworkStatus() {
    	int ret = 0;
    	LocationError.clearLastError();
    	
    	LocationUtil.GpsNetworkState state = CoralSecLocation.checkGpsNetwork();
        if(state.retCode < 0) {
            ret = state.retCode;
        }
        
        return  ret;
    }
    
	@Override
	public int locationStatus(CSLocation loc) {
		return updateSandboxLocation(loc);
	}
}
