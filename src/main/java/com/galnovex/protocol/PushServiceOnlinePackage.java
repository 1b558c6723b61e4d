/*
 * Serializable bean that pairs a package name with a list of integers giving application online
 * status; it starts with an empty list and an empty name.
 */
package com.galnovex.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 映射PushService是否在线的Bean
 * 
 */
public class PushServiceOnlinePackage implements Serializable {
	private static final long serialVersionUID = 1L;
	// 应用在线状态
	private ArrayList<Integer> appOnlineLists = new ArrayList<Integer>();
	// 推送服务中PushService包名
	private String packageName = "";

	/**
	 * Returns the stored list itself, so a caller's changes alter this object.
	 */
	public ArrayList<Integer> getAppOnlineList() {
		return appOnlineLists;
	}

	/**
	 * Stores the given reference; passing null makes the getter return null.
	 */
	public void setAppOnlineList(ArrayList<Integer> appOnlineList) {
		this.appOnlineLists = appOnlineList;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
