package com.galnovex.uap.um.control;

import android.content.Context;

import com.galnovex.uap.um.base.UMEditText;

/**
 * 多行文本输入框
 */
public class UMTextArea extends UMEditText {

	public UMTextArea(Context context) {
		super(context);
	}
}
