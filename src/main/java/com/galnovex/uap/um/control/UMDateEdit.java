package com.galnovex.uap.um.control;

import android.content.Context;

import com.galnovex.uap.um.base.UMEditText;

/**
 * 日期输入框
 */
public class UMDateEdit extends UMEditText {

	public UMDateEdit(Context context) {
		super(context);
	}
}
