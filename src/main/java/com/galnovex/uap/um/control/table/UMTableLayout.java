/*
 * Builds a grid on TableLayout, keeping cells in a map keyed "col_row" and rows in a map keyed by
 * row index. Adding a row creates cols cells, styles each through TableBase.getStyle() according
 * to the table position, and appends the row. A new row's index is the number of rows already
 * added, so keys run from 0 until clearRows empties both maps. The setters for values, sizes,
 * properties and spans find cells by those keys.
 */
package com.galnovex.uap.um.control.table;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galnovex.uap.um.base.UMAttributeHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class UMTableLayout extends TableLayout implements ITable {
	private Activity ctx = null;
	private int mWidth = 10;
	private int mHeight = 10;
	
	/**
	 * Keys come from createKey(col, row); entries stay here even after merge removes their views
	 * from the row.
	 */
	HashMap<String,TableCell> cells = new HashMap<String,TableCell>();
	HashMap<String,TableRow> rows = new HashMap<String,TableRow>();
	/**
	 * Controls the styling of rows and cells, so set it before adding rows for them to pick it up.
	 */
	private TablePosition position = TablePosition.Content;
	/**
	 * Sets how many cells later rows get; rows already built keep their count.
	 */
	private int cols = 3;
	
	public UMTableLayout(Context context,
			int defWidth,
			int defHeight) {
		super(context);
		ctx = (Activity)context;
		mWidth = defWidth;
		mHeight = defHeight;
	}
	
	public TablePosition getPosition() {
		return position;
	}
	public void setPosition(TablePosition position) {
		this.position = position;
		TableBase.getStyle().buildTableStyle(position, this);
	}
	@Override
	public void setColumn(int count) {
		cols = count;
	}
	@Override
	public void setColumnWidth(int index, int width){
		// Only the cell in row 0 is resized, so at least one row must exist.
		TableCell tv = cells.get(index + "_" + 0);
		int x = tv.getLayoutParams().height;
		tv.setLayoutParams(new TableRow.LayoutParams(width, x));
	}
	@Override
	public void addRow() {
		// The row count doubles as the new row's index; for example, with two rows present this
		// row's keys are "0_2", "1_2" and so on.
		int rowCount = getRowCount();
		TableRow row = new TableRow(this.ctx);
		row.setBackgroundColor(Color.TRANSPARENT);
		row.setLayoutParams(new TableLayout.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT	
				));
		
		for(int i=0;i<cols;i++){
			String key = createKey(i, rowCount);
			TableCell tv = new TableCell(ctx);
			TableRow.LayoutParams rp = new TableRow.LayoutParams(mWidth,mHeight);
			tv.setLayoutParams(rp);
			
			tv = TableBase.getStyle().buildStyle(getPosition(),tv,rowCount,i,rowCount,cols);
			cells.put(key, tv);
			row.addView(tv);
		}
		rows.put(rowCount + "", row);
		addView(row);
		
	}
	@Override
	public void addRow(JSONObject data, int base) {
		if(data == null){
			addRow();
			return;
		}
		int rowCount = getRowCount();
		TableRow row = new TableRow(this.ctx);
		row = TableBase.getStyle().buildTableRowStyle(getPosition(), row, rowCount);
		for(int i=0;i<cols;i++){
			String key = createKey(i, rowCount);
			TableCell tv = new TableCell(ctx);
			TableRow.LayoutParams rp = new TableRow.LayoutParams(mWidth,LayoutParams.FILL_PARENT);
			tv.setLayoutParams(rp);
			
			// Cell i reads JSON key i + base as text; for example, base 2 with 3 columns reads
			// "2", "3" and "4", and a missing key gives an empty string.
			String keyX =(i + base)  + "";
			tv.setText(data.optString(keyX));
			
			tv = TableBase.getStyle().buildStyle(getPosition(),tv,rowCount,i,rowCount,cols);
			cells.put(key, tv);
			
			// Before the first cell, a spacer 1 pixel wide and mHeight tall is added, copying that
			// cell's background on API 16 and up. The spacer is not in cells, so child positions
			// in the row run one ahead of column indexes.
			if(i == 0){
				LinearLayout tt = new LinearLayout(ctx);
				if(Build.VERSION.SDK_INT >= 16){
					tt.setBackgroundDrawable(tv.getBackground());	
				}
				row.addView(tt, 1, mHeight);
			}
			row.addView(tv);
		}
		rows.put(rowCount + "", row);
		addView(row,LayoutParams.FILL_PARENT,mHeight);
		
	}
	@Override
	public void setRowHeight(int index, int height) {
		TableCell tv = cells.get("0" + "_" + index);
		// getWidth() is the laid-out width, which is 0 before layout; only the column-0 cell of
		// the row is changed.
		TableRow.LayoutParams rp = new TableRow.LayoutParams(tv.getWidth(),height);
		tv.setLayoutParams(rp);
	}
	@Override
	public void setCellValue(int col, int row, String value) {
		String key = createKey(col, row);
		TableCell tv = cells.get(key);
		if (tv != null) {
			tv.setText(value);
		} else {
			Log.v("tableLayout", "index of");
		}
	}
	@Override
	public void merge(int col, int row,int span) {
		String key = createKey(col, row);
		TableCell tv = cells.get(key);
		if(tv != null){
			
			TableRow tr = rows.get(row + "");
			if(tr != null){
				((TableRow.LayoutParams)tv.getLayoutParams()).span = span;
				for(int i=1;i<span;i++){
					key = createKey(col +i, row);
					TableCell item = cells.get(key);
					tr.removeView(item);
				}
				tv.requestLayout();
			}
		}
	}
	@Override
	public int getRowCount() {
		// Counts rows added since the last clearRows, not child views of the layout.
		return rows.size();
	}
	@Override
	public void setColumnProperty(int index, String name, String value) {
		int count = getRowCount();
		if(count < 1){
			return;
		}
		if(name.equalsIgnoreCase("width")){
			// A width change also becomes the default width for rows added later.
			mWidth = UMAttributeHelper.getLayoutParameter(value, 0);
			
		}
		// Applies the property to this column's cell in every row.
		for(int i=0;i<count;i++){
			String key = createKey(index, i);
			TableCell tv = cells.get(key);
			tv.setProperty(name, value);
			tv.requestLayout();
		}
		
	}
	private String createKey(int col, int row){
		return col + "_" + row;
	}
	@Override
	public void setRowProperty(int index, String name, String value) {
		// Cells that are missing for a column index are skipped.
		int count = getColumnCount();
		for(int i=0;i<count;i++){
			String key = createKey(i, index);
			TableCell tv = cells.get(key);
			if(tv != null){
				tv.setProperty(name, value);
			}
		}
		
	}
	@Override
	public void setCellProperty(int col, int row, String name,
			String value) {
		String key = createKey(col, row);
		TableCell tv = cells.get(key);
		if(tv == null){
			Log.w("umtable", "索引越界 - ("+col + ","+row +")");
		}else{
			tv.setProperty(name, value);
		}
	}
	@Override
	public int getColumnCount(){
		return cols;
	}

	@Override
	public void clearRows() {
		// Clearing both maps restarts row indexes at 0.
		removeAllViews();
		rows.clear();
		cells.clear();
	}
	@Override
	public void setDefaultColumnWidth(int width) {
		mWidth = width;
	}
	@Override
	public void setDefaultRowHeight(int height) {
		mHeight = height;
	}
}
