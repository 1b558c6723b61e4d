package com.garrorel.sandbox.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrorel.sandbox.location.utils.LocationUtil;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.policy.PolicyManagerImpl;

/**
 * 沙箱定位基类：把定位结果交给沙箱策略管理（地理围栏），再转给调用者的回调。
 */
public abstract class CoralSecLocation {
    private static Context context = null;
    private LocationCallback callback = null;

    public int startLocation(Context ctx, int mode, int scan, LocationCallback cb) {
        context = ctx;
        callback = cb;
        return 0;
    }

    public int stopLocation() {
        callback = null;
        return 0;
    }

    public int setMode(int mode) {
        return 0;
    }

    public static LocationUtil.GpsNetworkState checkGpsNetwork() {
        LocationUtil.GpsNetworkState state = new LocationUtil.GpsNetworkState();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        state.gpsState = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        state.networkState = info != null && info.isConnected();
        state.retCode = state.gpsState ? (state.networkState ? 0 : -8) : (state.networkState ? -5 : -9);
        return state;
    }

    // GPS(61)、网络(161)、离线(66)定位为有效位置，其余视为无位置
    protected int updateSandboxLocation(CSLocation loc) {
        PolicyManagerImpl pm = SandboxImpl.getRuntime();
        if (pm == null) {
            return SandboxError.getLastErrorCode();
        }
        int type = loc.getLocType();
        if (type == 61 || type == 161 || type == 66) {
            pm.setRealTimePosition(loc.getLatitude(), loc.getLongitude());
        } else {
            pm.setNoPosition();
        }
        pm.startCheckThread();
        return callback == null ? 0 : callback.locationStatus(loc);
    }
}
