package com.galnovex.uap.um.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * 当前打开的SQLite数据库上的查询、分页与插入
 */
public class UMDataBase {

	private static SQLiteDatabase db = null;

	private final Context mContext;

	public UMDataBase(Context ctx) {
		mContext = ctx;
	}

	/** 打开应用的数据库文件 */
	public void openDB(String dbfile) {
		openDB(dbfile, mContext);
	}

	public static void openDB(String dbfile, Context ctx) {
		close();
		db = ctx.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
	}

	public static void close() {
		if (db != null && db.isOpen())
			db.close();
		db = null;
	}

	public static Cursor querySql(String sql) {
		return db.rawQuery(sql, null);
	}

	/** 按pagesize分页的总页数 */
	public static int queryPage(String sql, int pagesize) {
		Cursor c = querySql(sql);
		int count = c.getCount();
		c.close();
		return (count + pagesize - 1) / pagesize;
	}

	/** 从start行起的pagesize行 */
	public static Cursor query(String sql, int pagesize, int start) {
		return querySql("select * from (" + sql + ") t limit " + pagesize + " offset " + start);
	}

	/** 从start行起第pageNo页(0起) */
	public static Cursor queryPageNo(String sql, int pagesize, int start, int pageNo) {
		return query(sql, pagesize, start + pageNo * pagesize);
	}

	public static long insertSql(String table, Map<String, String> values) {
		ContentValues cv = new ContentValues();
		for (String k : values.keySet()) {
			cv.put(k, values.get(k));
		}
		return db.insert(table, null, cv);
	}
}
