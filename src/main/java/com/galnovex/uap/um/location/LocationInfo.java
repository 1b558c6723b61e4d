package com.galnovex.uap.um.location;

/**
 * 定位请求：单次/连续、定位方式(gps/network)、结果的绑定字段、是否取地址
 */
public class LocationInfo {
	private boolean single = true;
	private String provider = "network";
	private String bindfield = "";
	private boolean getAddress = false;

	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getBindfield() {
		return bindfield;
	}

	public void setBindfield(String bindfield) {
		this.bindfield = bindfield;
	}

	public boolean isGetAddress() {
		return getAddress;
	}

	public void setGetAddress(boolean getAddress) {
		this.getAddress = getAddress;
	}
}
