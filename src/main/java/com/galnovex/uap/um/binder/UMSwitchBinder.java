package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMSwitch;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 开关的绑定：值为 true/false(或 on/off)
 */
public class UMSwitchBinder extends UMBinder {

	public UMSwitchBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		((UMSwitch) getControl()).setProperty("value", getValue().toString());
	}

	@Override
	public void dataCollect() {
		dataCollect(String.valueOf(((UMSwitch) getControl()).isOn()));
	}
}
