/*
 * Table control built on TableBase, configured through string properties: layout numbers, a style
 * name, and JSON payloads for columns, rows, cells and merges. Plain
 * "columns"/"rows"/"merges"/"cells" values are stored in the activity's UMContext under
 * "tabledata_bind-…" keys, while the matching "bind-…" names parse the JSON and apply it to the
 * table. Every property is then also recorded in the ThirdControl delegate. createView fills the
 * table from a fixed SQLite query, turning each row into a JSON object keyed by column name.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTableBinder;
import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.style.StyleFactory;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.UMDataBase;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMTable extends TableBase implements UMControl,
		IBindingAble {

	private UMDataBase umDB;
	private Context context;
	private UMLabel label;
	private Cursor cursor;
	String sql = "select * from ReportDataItemCache;";

	public UMTable(Context context) {
		super(context);
		this.context = context;
		setProperty("style", "default");
	}

	/**
	 * Column count comes from the query result, with the first column fixed and the first row used
	 * as the header.
	 */
	public void createView() {
		umDB = new UMDataBase(context);
		umDB.openDB("U8abcdefg.db");
		cursor = UMDataBase.querySql(sql);
		int rowCount = cursor.getCount();
		int columnCount = cursor.getColumnCount();
		setColumn(columnCount);
		setFixedColumn(1);
		setHeadRow(1);

		Log.v("tag", "rowCount:" + rowCount + "  columnCount:" + columnCount);
		int j = 0;

		// Rows are added only when the query returned at least one row.
		if (cursor != null && rowCount > 0) {
			cursor.moveToFirst();
			try {
				JSONObject item = new JSONObject();
				JSONArray data = new JSONArray();
				// do/while because moveToFirst has already positioned the cursor on the first row.
				do {
					item = new JSONObject();
					for (int i = 0; i < columnCount; i++) {
						item.put(cursor.getColumnName(i), cursor.getString(i));
					}
					data.put(item);
					j++;
				} while (cursor.moveToNext());
				Log.v("json", data.toString());

				if (data.length() < 1) {
					removeTableRefreshEvent();
				}
				for (int i = 0; i < data.length(); i++) {
					item = data.getJSONObject(i);
					addRow(item, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setProperty(String name, String value) {
		// Turns escaped quotes back into plain quotes so the JSON payloads below can be parsed.
		value = value.replace("\\\"", "\"");
		// Not part of the else-if chain, so the name still reaches the delegate; "table" selects
		// table mode and any other value selects card mode.
		if (name.equalsIgnoreCase("table-style")) {
			if (value.equalsIgnoreCase("table")) {
				switchToTable();
			} else {
				switchToCard();
			}
		}
		if (name.equalsIgnoreCase("column")) {
			// Integer.parseInt throws NumberFormatException for a non-numeric value.
			int count = Integer.parseInt(value);
			setColumn(count);
		} else if (name.equalsIgnoreCase("fixedColumn")) {
			int fixedcount = Integer.parseInt(value);
			tableInfo.setFixedColumn(fixedcount);
			setFixedColumn(fixedcount);
		} else if (name.equalsIgnoreCase("headerRow")) {
			setHeadRow(Integer.parseInt(value));
			tableInfo.setHeaderRow(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("columnWidth")) {
			int columnWidth = UMAttributeHelper.getSize(value);
			setDefaultColumnWidth(columnWidth);
			tableInfo.setColumnWidth(columnWidth);
		} else if (name.equalsIgnoreCase("rowHeight")) {
			int rowHeight = UMAttributeHelper.getSize(value);
			setDefaultRowHeight(rowHeight);
			tableInfo.setRowHeight(rowHeight);
		} else if (name.equalsIgnoreCase("style")) {
			// The style is set through a static TableBase method, and the constructor applies
			// "default" to each new table.
			TableBase.setStyle(StyleFactory.getStyle(value));
		} else if (name.equalsIgnoreCase("columns")) {
			bindPush("bind-columns", value);
		} else if (name.equalsIgnoreCase("rows")) {
			bindPush("bind-rows", value);
		} else if (name.equalsIgnoreCase("merges")) {
			bindPush("bind-merges", value);
		} else if (name.equalsIgnoreCase("cells")) {
			bindPush("bind-cells", value);
		} else if (name.equalsIgnoreCase("bind-columns")) {
			pushColumns(value);
		} else if (name.equalsIgnoreCase("bind-rows")) {
			pushRows(value);
		} else if (name.equalsIgnoreCase("bind-merges")) {
			mergeCell(value);
		} else if (name.equalsIgnoreCase("bind-cells")) {
			pushCells(value);
		}

		// Every name, handled above or not, is also stored in the delegate, which getProperty
		// reads back.
		mControl.setProperty(name, value);
	}

	/**
	 * The context is cast to UMActivity, so a different context type throws ClassCastException.
	 * For example, "rows" is stored under "tabledata_bind-rows".
	 */
	private void bindPush(String key, String value) {
		UMActivity activity = (UMActivity) getContext();
		if (activity != null) {
			activity.getUMContext().setValue("tabledata_" + key, value);
		}
	}

	/**
	 * Expects {"row":[{"row":2,"height":"40"}]}, which calls setRowProperty(2, "height", "40"). A
	 * missing index becomes row 0, non-object entries are skipped, and any parse failure is
	 * rethrown as Error.
	 */
	private void pushRows(String value) throws Error {
		try {
			JSONObject object = new JSONObject(value);
			JSONArray array = object.getJSONArray("row");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int row = item.optInt("row");
					Iterator prop = item.keys();
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (!key.equalsIgnoreCase("row")) {
							setRowProperty(row, key, item.getString(key));
						}
					}
				}
			}

		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Same shape as pushRows, with a "column" array and a "col" index passed to setColumnProperty.
	 */
	private void pushColumns(String value) throws Error {
		try {
			JSONObject object = new JSONObject(value);
			JSONArray array = object.getJSONArray("column");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int col = item.optInt("col");
					Iterator prop = item.keys();
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (!key.equalsIgnoreCase("col")) {
							setColumnProperty(col, key, item.getString(key));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Each "cell" entry needs its "col" and "row" indexes, defaulting to 0; all other keys become
	 * cell properties.
	 */
	private void pushCells(String value) throws Error {
		try {
			JSONObject object = new JSONObject(value);
			JSONArray array = object.getJSONArray("cell");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int col = item.optInt("col");
					int row = item.optInt("row");
					Iterator prop = item.keys();
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (!key.equalsIgnoreCase("col")
								&& !key.equalsIgnoreCase("row")) {
							setCellProperty(col, row, key, item.getString(key));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new Error();
		}
	}

	/**
	 * A missing "merge" array does nothing, but each entry must hold integer col, row and span or
	 * an Error is thrown.
	 */
	private void mergeCell(String value) throws Error {
		try {
			JSONObject object = new JSONObject(value);
			JSONArray array = object.optJSONArray("merge");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					int col = item.getInt("col");
					int row = item.getInt("row");
					int span = item.getInt("span");
					this.merge(col, row, span);
				}
			}
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * The helper applies the shared attributes first, then each key goes through setProperty(name,
	 * value).
	 */
	@Override
	public void setProperty(UMAttributeSet params) {
		UMAttributeHelper.setProperty(this, params);
		for (String key : params.keySet()) {
			String v = params.get(key);
			setProperty(key, v);
		}
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		// The refresh listener is attached to both mRight and mFixed, as well as registered with
		// the delegate.
		if (eventName.equalsIgnoreCase("ondownrefresh")) {
			mRight.setOnRefresh(l);
			mFixed.setOnRefresh(l);
		}
		mControl.setEvent(eventName, l);

	}

	@Override
	public void init() {
		mControl.init();

	}

	/**
	 * TableBase's setup runs before the delegate's.
	 */
	@Override
	public void setup() {
		super.setup();
		mControl.setup();

	}

	/**
	 * Returns the value stored by setProperty, after quote unescaping, or whatever the delegate
	 * holds for that name.
	 */
	@Override
	public String getProperty(String name) {
		return mControl.getAttributes().get(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMTableBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMTableBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
