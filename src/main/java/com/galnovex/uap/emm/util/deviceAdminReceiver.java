package com.galnovex.uap.emm.util;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器：用户授权后，策略（密码、锁屏、相机）才能通过 DevicePolicyManager 生效
 */
public class deviceAdminReceiver extends DeviceAdminReceiver {
}
