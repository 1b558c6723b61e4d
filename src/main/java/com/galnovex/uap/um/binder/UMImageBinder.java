package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 图片控件的绑定：绑定字段的值为图片的src
 */
public class UMImageBinder extends UMBinder {

	public UMImageBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		((UMControl) getControl()).setProperty("src", getValue().toString());
	}

	/** 图片不回收数据 */
	@Override
	public void dataCollect() {
	}

	@Override
	public void dataCollect(String value) {
	}
}
