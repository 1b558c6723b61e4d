package com.galnovex.uap.um.base;

import android.content.Context;
import android.widget.ListView;

/**
 * 列表控件的基类
 */
public class UMListViewBase extends ListView {

	public UMListViewBase(Context context) {
		super(context);
	}
}
