package com.galnovex.uap.um.service;

/**
 * MA服务器设置：地址、端口、是否https、用户
 */
public class SettingInfo {
	private String host = "";
	private String port = "";
	private boolean isHttps = false;
	private String user = "";
	private String passwd = "";

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isHttps() {
		return isHttps;
	}

	public void setIsHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
