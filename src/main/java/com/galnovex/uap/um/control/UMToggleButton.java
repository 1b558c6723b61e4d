package com.galnovex.uap.um.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnovex.uap.um.base.IUMSwitchButton;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 按钮组(UMToggleButtonGroup)中的按钮：value为选中时组的值，开关状态由组控制，
 * 选中时为selected状态，有texton时显示texton
 */
public class UMToggleButton extends Button implements UMControl, IUMSwitchButton {

	private final ThirdControl mControl = new ThirdControl(this);
	private String mValue = "";
	private String mTextOn = "";
	private CharSequence mTextOff = "";
	private boolean mOn = false;

	public UMToggleButton(Context context) {
		super(context);
	}

	public String getMValue() {
		return mValue;
	}

	public String getMTextOn() {
		return mTextOn;
	}

	/** 组负责按钮间的互斥 */
	@Override
	public void setParent(ViewGroup parent) {
	}

	@Override
	public void on() {
		if (!mOn)
			mTextOff = getText();
		mOn = true;
		setSelected(true);
		if (!TextUtils.isEmpty(mTextOn))
			setText(mTextOn);
	}

	@Override
	public void off() {
		if (mOn)
			setText(mTextOff);
		mOn = false;
		setSelected(false);
	}

	@Override
	public boolean isOn() {
		return mOn;
	}

	@Override
	public void switch_(boolean isOn) {
		if (isOn)
			off();
		else
			on();
	}

	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("value"))
			mValue = value;
		else if (name.equalsIgnoreCase("content"))
			setText(value);
		else if (name.equalsIgnoreCase("texton"))
			mTextOn = value;
		else
			mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value"))
			return mValue;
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
