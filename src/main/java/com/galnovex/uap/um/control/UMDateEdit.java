package com.galnovex.uap.um.control;

import android.content.Context;

/**
 * 日期输入框(格式缺省 yyyy-MM-dd)
 */
public class UMDateEdit extends UMDateTimeEdit {

	public UMDateEdit(Context context) {
		super(context, 2, "yyyy-MM-dd");
	}
}
