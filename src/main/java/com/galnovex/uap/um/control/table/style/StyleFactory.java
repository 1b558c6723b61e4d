package com.galnovex.uap.um.control.table.style;

/**
 * 表格样式(style属性)：只有缺省样式(default)
 */
public class StyleFactory {

	private static final TableStyle DEFAULT = new TableStyle();

	public static TableStyle getStyle(String name) {
		return DEFAULT;
	}
}
