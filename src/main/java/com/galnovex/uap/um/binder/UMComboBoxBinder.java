package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMComboBox;
import com.galnovex.uap.um.control.UMOption;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 下拉框的绑定：值为选中项的value
 */
public class UMComboBoxBinder extends UMBinder {

	public UMComboBoxBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		UMComboBox combo = (UMComboBox) getControl();
		String value = getValue().toString();
		for (int i = 0; i < combo.getItemCount(); i++) {
			UMOption option = combo.getItemOption(i);
			if (option != null && value.equals(option.getMValue()))
				combo.setDefaultSelected(i);
		}
	}

	@Override
	public void dataCollect() {
		String value = ((UMComboBox) getControl()).getSelectedValue();
		if (value != null)
			dataCollect(value);
	}
}
