package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 图片轮播(UMImageFlipper)的一项：src或image、title、description、action，只是数据，不显示
 */
public class UMImageFlipperItem extends View implements UMControl {

	private final ThirdControl mControl = new ThirdControl(this);

	public UMImageFlipperItem(Context context) {
		super(context);
	}

	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	@Override
	public void setProperty(String name, String value) {
		mControl.getAttributes().add(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.getAttributes().putAll(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
}
