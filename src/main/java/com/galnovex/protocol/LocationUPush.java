/*
 * Location message typed LBS_MSG carrying the location switch, application and device ids, and
 * coordinates that default to 0.0. isEqual compares only the switch and the coordinates, so
 * objects from different apps or devices can compare equal.
 */
package com.galnovex.protocol;

import java.io.Serializable;

/**
 * 定位信息消息
 */
public class LocationUPush extends Message implements Serializable {
	private static final long serialVersionUID = 1L;
	// lbs开关是否打开
	private boolean lbs = false;
	// 应用ID
	private int app_id = 0;
	// 设备ID
	private String device_id = "";
	// 纬度坐标
	private double latitude = 0.00;
	// 经度坐标
	private double longitude = 0.00;

	public LocationUPush() {
		super.msgType = Message.MsgType.LBS_MSG;
	}

	public boolean isLbs() {
		return lbs;
	}

	public void setLbs(boolean lb) {
		this.lbs = lb;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	// 判断两个LocationUPush对象的lbs开关和坐标是否相同
	public boolean isEqual(LocationUPush lu) {
		// Doubles are compared with ==, so 31.2 and 31.2000001 differ and a NaN coordinate always
		// gives false; a null lu throws NullPointerException.
		if (this.lbs == lu.isLbs() && this.latitude == lu.getLatitude()
				&& this.longitude == lu.getLongitude()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prints the fields to standard output and returns nothing.
	 */
	public void toStrin() {
		System.out.println("LocationUPush对象：" + "\nmsgType:   " + this.getMsgType()
				+ "\nlbs:       " + this.isLbs() + "\napp_id:    "
				+ this.getApp_id() + "\nlatitude:  " + this.getLatitude()
				+ "\nlongitude: " + this.getLongitude() + "\ndevice_id: "
				+ this.getDevice_id() + "\n");
	}

	/**
	 * Message is not Serializable, so Java deserialization runs only Message's constructor and
	 * leaves msgType null; this restores LBS_MSG.
	 */
	public void setMsgType() {
		super.msgType = Message.MsgType.LBS_MSG;
	}
}
