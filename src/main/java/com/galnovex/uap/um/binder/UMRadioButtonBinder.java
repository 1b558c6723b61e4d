package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMRadioButton;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 单选按钮的绑定：值为 true/false
 */
public class UMRadioButtonBinder extends UMBinder {

	public UMRadioButtonBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		UMRadioButton radio = (UMRadioButton) getControl();
		boolean checked = Boolean.parseBoolean(getValue().toString());
		if (radio.isChecked() != checked)
			radio.setChecked(checked);
	}

	@Override
	public void dataCollect() {
		dataCollect(String.valueOf(((UMRadioButton) getControl()).isChecked()));
	}
}
