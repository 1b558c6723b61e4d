package com.garrorel.sandbox.location;

/**
 * 定位结果回调接口。
 */
public interface LocationCallback {
    int locationStatus(CSLocation location);
}
