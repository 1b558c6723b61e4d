package com.galnovex.uap.um.control;

import android.content.Context;

/**
 * 标签控件
 */
public class UMLabel extends UMTextView {

	public UMLabel(Context context) {
		super(context);
	}
}
