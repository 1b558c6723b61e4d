/*
 * Serializable value object holding an application's package name, entry activity class name and
 * numeric id. The fields start as empty strings and zero, so getters return null only after a
 * setter stores null.
 */
package com.galnovex.protocol;

import java.io.Serializable;

/**
 * 应用信息
 * 
 */
public class AppInfo implements Serializable {
	/**
	 * Fixed at 1; changing it makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 包名
	private String package_name = "";
	// 主入口Activity类名
	private String activity_class_name = "";
	// 应用ID
	private int app_id = 0;

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getActivity_class_name() {
		return activity_class_name;
	}

	public void setActivity_class_name(String activity_class_name) {
		this.activity_class_name = activity_class_name;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

}
