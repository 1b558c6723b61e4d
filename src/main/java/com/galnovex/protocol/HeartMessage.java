package com.galnovex.protocol;

import java.util.ArrayList;

/**
 * 心跳
 * 
 */
public class HeartMessage extends Message {
	// 设备ID
	private String device_id;
	// 设备上登录的应用ID
	private ArrayList<Integer> appList = new ArrayList<Integer>();

	public HeartMessage() {
		super.msgType = Message.MsgType.HEART_MSG;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public ArrayList<Integer> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<Integer> appList) {
		this.appList = appList;
	}

}
