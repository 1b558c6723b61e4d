/*
 * Login message carrying an application id, device id and version name; the constructor types it
 * APPLOGIN_MSG so getMsgType identifies it. Unlike sibling messages, its strings start null and
 * app_id starts at zero.
 */
package com.galnovex.protocol;

/**
 * 应用登录信息
 * 
 */
public class AppLoginMessage extends Message {
	// 应用ID
	private int app_id;
	// 设备ID
	private String device_id;
	
	// 版本名称
	private String versionName;


	public AppLoginMessage() {
		super.msgType = Message.MsgType.APPLOGIN_MSG;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	

}
