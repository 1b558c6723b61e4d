/*
 * Phone-number input whose one-argument constructor limits keys to digits. It handles disabled and
 * readonly itself and sends other string properties and the attribute set to UMEditText. Events,
 * init, setup and property reads go to mControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;

public class UMPhoneEdit extends UMEditText implements UMControl{
	
	public UMPhoneEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UMPhoneEdit(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context); 
	}
	
	/**
	 * Only this constructor installs the digit key listener, so signs, points and other symbols
	 * cannot be typed; the AttributeSet constructors do not install it.
	 */
	public UMPhoneEdit(Context context) {
		super(context);
		init(context);
		//字符过滤
		this.setKeyListener(new DigitsKeyListener());
	}
	 
	private void init(Context context){
		// Keeps the horizontal padding and removes the vertical padding.
		this.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0); 
	}
	
	@Override
	public void setEvent(String propName, OnEventListener l) {
		mControl.setEvent(propName, l);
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
	public void setProperty(String propName, String value) {
		// Any disabled value other than "disabled" re-enables the field; readonly acts only on the
		// exact strings "true" and "false", and other values change nothing.
		if(propName.equals("disabled")){
			if(value.equalsIgnoreCase("disabled")){
				this.setEnabled(false);
			}else {
				this.setEnabled(true);
			}
		}else if(propName.equals("readonly")){
			if(value.equals("true")){
				UMEditText.setEditTextReadOnly(this, true);
			}else if(value.equals("false")){
				UMEditText.setEditTextReadOnly(this, false);
			}
			
		}else{
			super.setProperty(propName, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet aset) {
		super.setProperty(aset);
	}
	
	@Override
	public String getProperty(String propName) {
		return mControl.getProperty(propName);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};
}
