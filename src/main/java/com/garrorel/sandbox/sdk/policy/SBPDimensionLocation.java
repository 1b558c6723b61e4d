/*
 * Declares the location dimension of a sandbox policy: a serializable list of geofence rules plus
 * an int no-location setting, with instances created by newInstance.
 */
package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.LocationDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 位置限制函数（地点）。
 * 
 */
public abstract class SBPDimensionLocation implements SBPolicyDimension, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Protected, so instances come from newInstance or from subclasses.
     */
    protected SBPDimensionLocation() {
    }

    /**
     * 新建位置规则实例。
     * @return 位置规则实例
     */
    public static SBPDimensionLocation newInstance() {
        // The concrete type is LocationDimension, while callers see only this abstract type.
        return new LocationDimension();
    }

    /**
     * 添加地理围栏规则。
     * 
     * @param location
     *            地理围栏规则
     * @return 错误码
     */
    public abstract int addRunLocation(SBPRunLocation location);

    public abstract int getAllowNoLocation();

    /**
     * 地理围栏条件下的规则列表。
     * 
     * @return 地理围栏规则集合
     */
    public abstract List getRunLocationList();

    public abstract int setAllowNoLocation(int allowNoLocation);
}
