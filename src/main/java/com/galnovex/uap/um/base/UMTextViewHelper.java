package com.galnovex.uap.um.base;

import android.widget.TextView;

/**
 * 文本控件的文本属性(value/text)，含绑定表达式的值留给绑定处理
 */
public class UMTextViewHelper {

	public static boolean setProperty(TextView tv, String name, String value) {
		if ((name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text")) && !value.contains("#{")) {
			tv.setText(value);
			return true;
		}
		return false;
	}
}
