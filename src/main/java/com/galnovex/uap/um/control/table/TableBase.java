package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.control.table.style.StyleFactory;
import com.galnovex.uap.um.control.table.style.TableStyle;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 表格：左侧固定列(mFixed)与右侧可横向滚动的内容(mRight)，两部分同步纵向滚动；
 * 也可切换为卡片：表头之后的每行一张卡片，每列一行“列标题：值”(列标题取表头最后一行)
 */
public class TableBase extends FrameLayout {

	/** 表格的设置 */
	public static class TableInfo {
		private int fixedColumn = 0;
		private int headerRow = 0;
		private int columnWidth;
		private int rowHeight;

		public void setFixedColumn(int count) {
			fixedColumn = count;
		}

		public void setHeaderRow(int count) {
			headerRow = count;
		}

		public void setColumnWidth(int width) {
			columnWidth = width;
		}

		public void setRowHeight(int height) {
			rowHeight = height;
		}
	}

	private static TableStyle sStyle = StyleFactory.getStyle("default");

	public static TableStyle getStyle() {
		return sStyle;
	}

	public static void setStyle(TableStyle style) {
		sStyle = style;
	}

	public final TableInfo tableInfo = new TableInfo();

	protected final VSTable mFixed;
	protected final VSTable mRight;

	private final LinearLayout mTable;
	private final ScrollView mCardScroll;
	private final LinearLayout mCards;
	/** 各行各列的值 */
	private final ArrayList<String[]> mRows = new ArrayList<String[]>();
	private int mColumn = 3;
	private boolean mCard = false;

	public TableBase(Context context) {
		super(context);
		int w = UMAttributeHelper.getSize("80");
		int h = UMAttributeHelper.getSize("40");
		tableInfo.setColumnWidth(w);
		tableInfo.setRowHeight(h);
		mFixed = new VSTable(context, w, h);
		mRight = new VSTable(context, w, h);
		mFixed.setPosition(TablePosition.Fixed);
		mRight.setPosition(TablePosition.Content);
		mFixed.setScrollView(mRight);
		mRight.setScrollView(mFixed);
		HorizontalScrollView content = new HorizontalScrollView(context);
		content.addView(mRight);
		mTable = new LinearLayout(context);
		mTable.addView(mFixed, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mTable.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mCards = new LinearLayout(context);
		mCards.setOrientation(LinearLayout.VERTICAL);
		mCardScroll = new ScrollView(context);
		mCardScroll.addView(mCards);
		mCardScroll.setVisibility(GONE);
		addView(mTable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mCardScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFixedColumn(0);
	}

	/** 属性都设置之后 */
	public void setup() {
		if (mCard)
			buildCards();
	}

	public void setColumn(int count) {
		mColumn = count;
		mFixed.setColumn(tableInfo.fixedColumn);
		mRight.setColumn(count - tableInfo.fixedColumn);
	}

	public void setFixedColumn(int count) {
		tableInfo.setFixedColumn(count);
		mFixed.setVisibility(count > 0 ? VISIBLE : GONE);
		setColumn(mColumn);
	}

	public void setHeadRow(int count) {
		tableInfo.setHeaderRow(count);
	}

	public void setDefaultColumnWidth(int width) {
		mFixed.setDefaultColumnWidth(width);
		mRight.setDefaultColumnWidth(width);
	}

	public void setDefaultRowHeight(int height) {
		mFixed.setDefaultRowHeight(height);
		mRight.setDefaultRowHeight(height);
	}

	public void addRow(JSONObject data, int base) {
		String[] values = new String[mColumn];
		for (int i = 0; i < mColumn; i++) {
			values[i] = data == null ? "" : data.optString(String.valueOf(i + base));
		}
		mRows.add(values);
		mFixed.addRow(data, base);
		mRight.addRow(data, base + tableInfo.fixedColumn);
		if (mCard)
			buildCards();
	}

	public void clearRows() {
		mRows.clear();
		mFixed.clearRows();
		mRight.clearRows();
		mCards.removeAllViews();
	}

	public void merge(int col, int row, int span) {
		partOf(col).merge(columnIn(col), row, span);
	}

	public void setColumnProperty(int col, String name, String value) {
		partOf(col).setColumnProperty(columnIn(col), name, value);
	}

	public void setCellProperty(int col, int row, String name, String value) {
		partOf(col).setCellProperty(columnIn(col), row, name, value);
	}

	public void setRowProperty(int row, String name, String value) {
		mFixed.setRowProperty(row, name, value);
		mRight.setRowProperty(row, name, value);
	}

	private VSTable partOf(int col) {
		return col < tableInfo.fixedColumn ? mFixed : mRight;
	}

	private int columnIn(int col) {
		return col < tableInfo.fixedColumn ? col : col - tableInfo.fixedColumn;
	}

	/** 不再下拉刷新 */
	public void removeTableRefreshEvent() {
		mFixed.setOnRefresh(null);
		mRight.setOnRefresh(null);
	}

	public void switchToTable() {
		mCard = false;
		mCardScroll.setVisibility(GONE);
		mTable.setVisibility(VISIBLE);
	}

	public void switchToCard() {
		mCard = true;
		buildCards();
		mTable.setVisibility(GONE);
		mCardScroll.setVisibility(VISIBLE);
	}

	private void buildCards() {
		mCards.removeAllViews();
		int head = Math.min(tableInfo.headerRow, mRows.size());
		String[] titles = head > 0 ? mRows.get(head - 1) : new String[mColumn];
		int pad = UMAttributeHelper.getSize("8");
		for (int r = head; r < mRows.size(); r++) {
			LinearLayout card = new LinearLayout(getContext());
			card.setOrientation(LinearLayout.VERTICAL);
			card.setPadding(pad, pad, pad, pad);
			String[] row = mRows.get(r);
			for (int c = 0; c < row.length; c++) {
				TextView item = new TextView(getContext());
				item.setText((c < titles.length && titles[c] != null ? titles[c] : String.valueOf(c)) + "：" + row[c]);
				card.addView(item);
			}
			mCards.addView(card);
		}
	}
}
