package com.galnovex.uap.um.control.table;

/**
 * 表格的部分：左侧固定列，右侧可横向滚动的内容
 */
public enum TablePosition {
	Fixed, Content
}
