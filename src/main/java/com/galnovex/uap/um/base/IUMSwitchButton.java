package com.galnovex.uap.um.base;

import android.view.ViewGroup;

/**
 * 按钮组中可开关的按钮
 */
public interface IUMSwitchButton {
	public void setParent(ViewGroup parent);

	public void on();

	public void off();

	public boolean isOn();

	/** 从当前状态切换到相反状态 */
	public void switch_(boolean isOn);
}
