package com.galnovex.uap.um.control;

import android.content.Context;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTextBinder;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 文本标签：value/text为显示的文本，可绑定字段
 */
public class UMTextView extends TextView implements UMControl, IBindingAble {

	protected ThirdControl mControl = new ThirdControl(this);

	public UMTextView(Context context) {
		super(context);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text"))
			return getText().toString();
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

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMTextBinder.class);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMTextBinder.class, isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
