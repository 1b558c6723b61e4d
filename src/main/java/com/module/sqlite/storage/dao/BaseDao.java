/*
 * Describes one table for SQLiteStorageEntry. Subclasses supply the column list and turn a cursor
 * into model objects; this class holds the table name, id column, null-column hack and default
 * sort. Reads either build a raw SELECT in getRoll or call the entry's query helpers. Writes go
 * through getValues and the entry's insert, update and delete helpers, which act on the entry's
 * own table rather than on tableName.
 */
package com.module.sqlite.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.module.sqlite.storage.SQLiteStorageEntry;
import com.module.sqlite.storage.model.BaseModel;

import java.util.List;

public abstract class BaseDao<T extends BaseModel> {
	protected static final String TAG = "BaseDao";
	protected static final boolean DEBUG=true;
	/**
	 * Used by both query methods whenever the sort order passed in is null or empty.
	 */
	protected String defaultSort;
	protected String tableName;
	protected String nullColumn;
	protected String columnIdName;

	public BaseDao(String defaultSort, String tableName, String nullColumn,
			String columnIdName) {
		super();
		this.defaultSort = "";
		this.defaultSort = defaultSort;
		this.tableName = "";
		this.nullColumn = "";
		this.columnIdName = "";
		this.tableName = tableName;
		this.nullColumn = nullColumn;
		this.columnIdName = columnIdName;
	}

	public String toLocalString() {
		return "BaseDao [defaultSort=" + defaultSort + ", tableName="
				+ tableName + ", nullColumn=" + nullColumn + ", columnIdName="
				+ columnIdName + "]";
	}

	public abstract String[] getColumns();

	public abstract List<T> getDatas(Cursor c);

	public String getTableName() {
		return tableName;
	}

	public String getColumnIdName() {
		return columnIdName;
	}

	public String getNullColumn() {
		return nullColumn;
	}

	public Cursor getRoll(SQLiteStorageEntry helper, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder, boolean roll) {
		return getRoll(helper, getColumns(), selection, selectionArgs, groupBy,
				having, sortOrder, roll);
	}

	/**
	 * Builds the SELECT by hand and runs it through the entry's rawQuery, so selection is pasted
	 * in verbatim and only selectionArgs are bound. A null groupBy, having or sortOrder leaves out
	 * that clause, and an empty selection leaves out WHERE.
	 */
	public Cursor getRoll(SQLiteStorageEntry helper, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, boolean roll) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (columns == null || columns.length == 0) {
			sb.append(" * ");
		} else {
			// Each column is followed by ", "; deleting the character two from the end removes the
			// last comma, so {"_id","name"} yields "SELECT _id, name  FROM ...".
			for (String column : columns) {
				sb.append(column);
				sb.append(", ");
			}
			sb = sb.deleteCharAt(sb.length() - 2);
		}
		sb.append(" FROM ");
		sb.append(tableName);
		if (!TextUtils.isEmpty(selection)) {
			sb.append(" WHERE ");
			sb.append(selection);
			sb.append(" ");
		}

		if (groupBy != null) {
			sb.append(" GROUP BY ");
			sb.append(groupBy);
			sb.append(" ");
		}
		if (having != null) {
			sb.append(" HAVING ");
			sb.append(having);
			sb.append(" ");
		}

		if (sortOrder != null) {
			sb.append(" ORDER BY ");
			sb.append(sortOrder);
		}

		// SQLite reads LIMIT a,b as offset a and count b, so selectionArgs must hold these two
		// values after any values used by selection.
		if (roll) {
			sb.append(" LIMIT ?,? ");
		}

		logger(sb.substring(0));
		return helper.rawQuery(sb.toString(), selectionArgs);
	}

	public void logger(String content) {
		if (DEBUG) {
			Log.i(TAG, content);
		}
	}

	/**
	 * The base version only supplies an empty container: it creates one when none is passed, or
	 * clears the one given, so a reused instance starts blank.
	 */
	public ContentValues getValues(final T init, ContentValues initialValues) {
		if (initialValues == null) {
			initialValues = new ContentValues();
		} else {
			initialValues.clear();
		}
		return initialValues;
	}

	/**
	 * Stores the returned row id in init.id, which becomes -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(SQLiteStorageEntry db, final T init,
			ContentValues initialValues) {
		long id = db.insert(nullColumn, getValues(init, initialValues));
		init.id = id;
		return id;
	}

	/**
	 * Maps the whole cursor but keeps only the first model, or null when there are no rows.
	 */
	public T getData(Cursor c) {
		T t = null;

		List<T> result = getDatas(c);
		if (result != null && result.size() > 0) {
			t = result.get(0);
		}

		return t;
	}

	public Cursor query(SQLiteStorageEntry db, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {

		// Falls back to defaultSort only for a null or empty order; an explicit order always wins.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = defaultSort;
		}
		return db.query(getColumns(), selection, selectionArgs, groupBy,
				having, sortOrder);
	}

	public Cursor query(SQLiteStorageEntry db, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder) {
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = defaultSort;
		}
		return db.query(projection, selection, selectionArgs, groupBy, having,
				sortOrder);
	}

	public int delete(SQLiteStorageEntry db, String where, String[] whereArgs) {
		return db.delete(where, whereArgs);
	}

	public int update(SQLiteStorageEntry db, final T init, String where,
			String[] whereArgs, ContentValues initialValues) {
		return db.update(getValues(init, initialValues), where, whereArgs);
	}

	public int update(SQLiteStorageEntry db, ContentValues initialValues,
			String where, String[] whereArgs) {
		return db.update(initialValues, where, whereArgs);
	}
}
