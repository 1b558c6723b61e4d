/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served; stubs/):
 * a plain stand-in; the options would steer the Baidu service, which is not rebuilt.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving }

	public void setCoorType(String coorType) { }
	public void setAddrType(String addrType) { }
	public void setOpenGps(boolean openGps) { }
	public void setScanSpan(int scanSpan) { }
	public void setLocationMode(LocationMode mode) { }
}
