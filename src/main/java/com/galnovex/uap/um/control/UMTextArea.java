package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.Gravity;

import com.galnovex.uap.um.base.UMEditText;

/**
 * 多行文本输入框
 */
public class UMTextArea extends UMEditText {

	public UMTextArea(Context context) {
		super(context);
		setSingleLine(false);
		setGravity(Gravity.TOP | Gravity.LEFT);
	}
}
