package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMToggleButtonGroup;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 按钮组的绑定：值为选中按钮的value
 */
public class UMToggleButtonGroupBinder extends UMBinder {

	public UMToggleButtonGroupBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		((UMToggleButtonGroup) getControl()).setProperty("selectedvalue", getValue().toString());
	}

	@Override
	public void dataCollect() {
		dataCollect(((UMToggleButtonGroup) getControl()).getProperty("selectedvalue"));
	}
}
