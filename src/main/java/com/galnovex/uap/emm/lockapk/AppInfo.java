package com.galnovex.uap.emm.lockapk;

/**
 * 已安装应用的信息
 */
public class AppInfo {
	private final String packname;
	private final String appname;
	private final String version;
	private final String app_size;
	private final String author;

	public AppInfo(String packname, String appname, String version, String app_size, String author) {
		this.packname = packname;
		this.appname = appname;
		this.version = version;
		this.app_size = app_size;
		this.author = author;
	}

	public String getPackname() {
		return packname;
	}

	public String getAppname() {
		return appname;
	}

	public String getVersion() {
		return version;
	}

	public String getApp_size() {
		return app_size;
	}

	public String getAuthor() {
		return author;
	}
}
