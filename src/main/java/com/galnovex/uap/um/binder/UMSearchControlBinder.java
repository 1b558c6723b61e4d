package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMSearchControl;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 搜索框的绑定：值为关键字
 */
public class UMSearchControlBinder extends UMBinder {

	public UMSearchControlBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		UMSearchControl search = (UMSearchControl) getControl();
		String value = getValue().toString();
		if (!value.equals(search.getKeyword()))
			search.setKeyword(value);
	}

	@Override
	public void dataCollect() {
		dataCollect(((UMSearchControl) getControl()).getKeyword());
	}
}
