package com.galnovex.uap.um.binder;

import android.text.TextUtils;

import com.galnovex.uap.um.control.UMImageFlipper;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 图片轮播的绑定：值为图片项的数组(src/image、title、description)，只从数据到控件
 */
public class UMImageFlipperBinder extends UMBinder {

	public UMImageFlipperBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		String value = getValue().toString();
		if (!TextUtils.isEmpty(value))
			((UMImageFlipper) getControl()).setProperty("datasource", value);
	}

	@Override
	public void dataCollect() {
	}
}
