package com.module.base.http;

/**
 * @Description 监听wifi和GPRS连接状态
 */
public interface ConnectionListener {

	/**
	 * @Description wifi连接状态回调（WifiManager.WIFI_STATE_ENABLING/ENABLED/
	 *              DISABLING/DISABLED，或已连接时的ConnectionEngine.WIFI_CONNECTED）
	 */
	void connectWIFIState(int state);

	/**
	 * @Description GPRS连接状态回调:
	 *              TelephonyManager.DATA_DISCONNECTED/CONNECTING/CONNECTED
	 */
	void connectGPRSState(int state);
}
