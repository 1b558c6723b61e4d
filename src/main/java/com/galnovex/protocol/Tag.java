/*
 * Tag registration message typed TAG_SET_MSG that adds or removes a single tag for an application
 * and a device. addTag starts true, meaning add, while tag and device_id start null until they are
 * set.
 */
package com.galnovex.protocol;

import java.io.Serializable;

/**
 * tag标签对象
 */
public class Tag extends Message implements Serializable {
	private static final long serialVersionUID = 1L;
	// APPID
	private int app_id = 0;
	// 是否添加tag true表示添加，false表示删除
	private boolean addTag = true;
	// tag信息，只有一个
	private String tag = null;
	// 设备信息
	private String device_id = null;

	public Tag() {
		super.msgType = Message.MsgType.TAG_SET_MSG;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public boolean isAddTag() {
		return addTag;
	}

	public void setAddTag(boolean addTag) {
		this.addTag = addTag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Deserialization runs only Message's constructor, so msgType comes back null; this sets
	 * TAG_SET_MSG again.
	 */
	public void setMsgType() {
		super.msgType = Message.MsgType.TAG_SET_MSG;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
