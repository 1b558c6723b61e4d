package com.garrorel.sandbox.location;

import com.garrorel.sandbox.sdk.SandboxError;

/**
 * 定位错误，与沙箱共用最后错误码及错误描述。
 */
public class LocationError extends SandboxError {
}
