package com.galnovex.uap.um.device;

/**
 * 设备资源(UMDeviceResource)所在的服务处理
 */
public interface ServiceProcess {
}
