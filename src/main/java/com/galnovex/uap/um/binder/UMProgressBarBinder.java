package com.galnovex.uap.um.binder;

import android.text.TextUtils;

import com.galnovex.uap.um.control.UMProgressBar;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 进度条的绑定：值为进度，只从数据到控件
 */
public class UMProgressBarBinder extends UMBinder {

	public UMProgressBarBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		String value = getValue().toString();
		if (!TextUtils.isEmpty(value))
			((UMProgressBar) getControl()).setProperty("progress", value);
	}

	@Override
	public void dataCollect() {
	}
}
