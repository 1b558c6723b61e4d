package com.galnovex.uap.um.control;

import android.content.Context;
import android.widget.TextView;

/**
 * 文本标签
 */
public class UMTextView extends TextView {

	public UMTextView(Context context) {
		super(context);
	}
}
