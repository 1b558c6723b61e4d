package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.LocationRule;

import java.io.Serializable;

/**
 * 运行地点围栏规则（中心经纬度及距离）。
 * 
 * 
 */
public abstract class SBPRunLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    protected SBPRunLocation() {
    }

    /**
     * 新建运行地点实例。
     * 
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     * @param distance
     *            距离
     * @return 运行地点实例
     */
    public static SBPRunLocation newInstance(double latitude, double longitude, int distance) {
        // Latitude comes first, then longitude. The error table limits longitude to -180 to 180
        // (code -25) and latitude to -90 to 90 (code -26). Distance is an int whose unit is not
        // set here.
        return new LocationRule(latitude, longitude, distance);
    }

    /**
     * 距离。
     * 
     * @return 距离
     */
    public abstract int getDistance();

    /**
     * 纬度。
     * 
     * @return 纬度
     */
    public abstract double getLatitude();

    /**
     * 经度。
     * 
     * @return 经度
     */
    public abstract double getLongitude();
}
