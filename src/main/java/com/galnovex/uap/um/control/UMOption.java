package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 下拉框(UMComboBox)的选项：value、显示的content、selected、disabled
 */
public class UMOption extends View implements UMControl {

	private final ThirdControl mControl = new ThirdControl(this);
	private String mValue = "";
	private String mLabelText = "";
	private boolean mSelected = false;
	private boolean mEnable = true;

	public UMOption(Context context) {
		super(context);
	}

	public String getMValue() {
		return mValue;
	}

	public void setMValue(String value) {
		mValue = value;
	}

	public String getUMLabelText() {
		return mLabelText;
	}

	public void setUMLabelText(String text) {
		mLabelText = text;
	}

	public boolean getIsSelected() {
		return mSelected;
	}

	public void setIsSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean getIsEnable() {
		return mEnable;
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
		else if (name.equalsIgnoreCase("content") || name.equalsIgnoreCase("text"))
			mLabelText = value;
		else if (name.equalsIgnoreCase("selected"))
			mSelected = !"false".equalsIgnoreCase(value);
		else if (name.equalsIgnoreCase("disabled"))
			mEnable = "false".equalsIgnoreCase(value);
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
		if (name.equalsIgnoreCase("content"))
			return mLabelText;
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
