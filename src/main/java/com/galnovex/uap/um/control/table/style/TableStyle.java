package com.galnovex.uap.um.control.table.style;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TableRow;

import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;
import com.galnovex.uap.um.control.table.UMTableLayout;

/**
 * 表格的样式：灰色网格线，白色单元格，固定列为浅灰
 */
public class TableStyle {

	public void buildTableStyle(TablePosition position, UMTableLayout table) {
		table.setBackgroundColor(Color.parseColor("#d0d0d0"));
	}

	public TableRow buildTableRowStyle(TablePosition position, TableRow row, int index) {
		row.setBackgroundColor(Color.TRANSPARENT);
		return row;
	}

	public TableCell buildStyle(TablePosition position, TableCell cell, int row, int col, int rowCount, int colCount) {
		cell.setGravity(Gravity.CENTER);
		cell.setBackgroundColor(position == TablePosition.Fixed ? Color.parseColor("#f2f2f2") : Color.WHITE);
		((TableRow.LayoutParams) cell.getLayoutParams()).setMargins(0, 0, 1, 1);
		return cell;
	}
}
