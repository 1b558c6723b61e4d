package com.module.base.phonestate;

public interface PhoneMonitorEntry {
	/**
	 * Each value is a distinct single bit. PhoneMonitorService passes one of them, or 0 when a
	 * battery plugged value matches none.
	 */
	public int CALL_OUTGOING = 0x00000010;

	public int PACKAGE_ADD = 0x00000080;
	public int PACKAGE_DELETE = 0x00000100;
	
	public int SCREEN_ON = 0x00000200;
	public int SCREEN_OFF = 0x00000400;

	public int CONNECT_GPRS = 0x00000800;
	public int CONNECT_WIFI = 0x00001000;
	
	//USB状态变化
	public int USB_CONNECTED = 0x00002000;
	public int USB_DISCONNECTED = 0x00004000;
	public int USB_CHARGING = 0x00008000;
	
	/**
	 * 
	 * @param what 监听到的类型
	 * @param param     参数, 可以为空
	 */
	public boolean onPhoneStateChanged(int what, Object param);
}
