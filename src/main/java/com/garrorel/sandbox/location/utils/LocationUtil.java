package com.garrorel.sandbox.location.utils;

public class LocationUtil {

    /**
     * GPS 及网络状态：retCode 0 正常，-5 GPS 未开启，-8 网络未连接，-9 两者皆无。
     */
    public static class GpsNetworkState {
        public int retCode;
        public boolean gpsState;
        public boolean networkState;
    }
}
