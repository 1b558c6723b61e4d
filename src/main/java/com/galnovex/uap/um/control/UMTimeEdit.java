package com.galnovex.uap.um.control;

import android.content.Context;

import com.galnovex.uap.um.base.UMEditText;

/**
 * 时间输入框
 */
public class UMTimeEdit extends UMEditText {

	public UMTimeEdit(Context context) {
		super(context);
	}
}
