package com.galnovex.uap.um.control.table;

import android.content.Context;

import com.galnovex.uap.um.control.UMTextView;

/**
 * 表格的单元格：文本，属性按文本控件设置
 */
public class TableCell extends UMTextView {

	public TableCell(Context context) {
		super(context);
	}
}
