package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMCamera1;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 拍照控件的绑定：拍下的照片路径，只从控件到数据
 */
public class UMCameraBinder extends UMBinder {

	public UMCameraBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
	}

	@Override
	public void dataCollect() {
		String path = ((UMCamera1) getControl()).getBinderValue();
		if (path != null)
			dataCollect(path);
	}
}
