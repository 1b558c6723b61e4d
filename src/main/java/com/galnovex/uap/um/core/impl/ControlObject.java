package com.galnovex.uap.um.core.impl;

import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMTextViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 控件的属性与事件：控件自身不处理的属性按通用属性(UMAttributeHelper)设置
 */
public abstract class ControlObject implements UMControl {

	private final View mView;

	private final UMAttributeSet mAttributes = new UMAttributeSet();

	private final HashMap<String, OnEventListener> mEvents = new HashMap<String, OnEventListener>();

	public ControlObject(View control) {
		mView = control;
	}

	public UMAttributeSet getAttributes() {
		return mAttributes;
	}

	@Override
	public void setProperty(String name, String value) {
		mAttributes.put(name, value);
		if (!(mView instanceof TextView && UMTextViewHelper.setProperty((TextView) mView, name, value)))
			UMAttributeHelper.setProperty(mView, name, value);
	}

	/** 控件逐个处理属性，它不处理的再回到这里；普通view按通用属性一并设置 */
	@Override
	public void setProperty(UMAttributeSet params) {
		if (mView instanceof UMControl) {
			for (String name : params.keySet())
				((UMControl) mView).setProperty(name, params.get(name));
		} else {
			mAttributes.putAll(params);
			UMAttributeHelper.setProperty(mView, params);
		}
	}

	@Override
	public String getProperty(String name) {
		return mAttributes.get(name);
	}

	@Override
	public String getAllProperty() {
		return toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mEvents.put(eventName.toLowerCase(), l);
	}

	public void onEvent(String eventName, View v, UMEventArgs args) {
		OnEventListener l = mEvents.get(eventName.toLowerCase());
		if (l != null)
			l.onEvent(v, args);
	}

	@Override
	public String toString() {
		return new JSONObject(mAttributes).toString();
	}
}
