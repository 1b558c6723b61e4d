package com.galnovex.uap.um.control;

import android.content.Context;

import com.galnovex.uap.um.base.UMEditText;

/**
 * 日期时间输入框
 */
public class UMDateTimeEdit extends UMEditText {

	public UMDateTimeEdit(Context context) {
		super(context);
	}
}
