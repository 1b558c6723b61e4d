package com.galnovex.uap.um.control.table;

import org.json.JSONObject;

/**
 * 表格的行、列、单元格操作(列号、行号从0起)
 */
public interface ITable {
	public void setColumn(int count);

	public void setColumnWidth(int index, int width);

	public void addRow();

	/** 第i列的值取自 data 中键为 i+base 的值 */
	public void addRow(JSONObject data, int base);

	public void setRowHeight(int index, int height);

	public void setCellValue(int col, int row, String value);

	/** 单元格向右合并span列 */
	public void merge(int col, int row, int span);

	public int getRowCount();

	public int getColumnCount();

	public void setColumnProperty(int index, String name, String value);

	public void setRowProperty(int index, String name, String value);

	public void setCellProperty(int col, int row, String name, String value);

	public void clearRows();

	public void setDefaultColumnWidth(int width);

	public void setDefaultRowHeight(int height);
}
