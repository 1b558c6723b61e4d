/*
 * Saves download thread records (ThreadInfo) to the download table and reads them back. Int fields
 * are written through ContentValues and read with getString plus Integer.parseInt, so id, start,
 * end and download must hold numeric text or a NumberFormatException is thrown. Each call opens
 * and closes its own database handle, and isExist builds on findByName to test for a URL.
 */
package com.galnovex.emm.fragments.appstore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements AbsDatabaseDao{
	private UnifyAppOpenHelper mUnifyAppOpenHelper;
	
	public DownloadDaoImpl(Context context) {
		mUnifyAppOpenHelper = new UnifyAppOpenHelper(context);
	}

	/**
	 * Any argument other than a ThreadInfo throws ClassCastException. Returns true when insert
	 * gives a row id above zero, and false on -1.
	 */
	@Override
	public boolean insert(BaseData basedata) {
		boolean flag = false;
		ThreadInfo data = (ThreadInfo) basedata;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {

			ContentValues values = new ContentValues();
			values.put("id", data.id);
			values.put("start",data.start);
			values.put("end",data.end);
			values.put("download",data.download);
			values.put("url",data.url);
			long insert = db.insert("download", null, values);
			if (insert > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Writes all five columns, including id, to every row that matches the where clause.
	 */
	@Override
	public boolean update(BaseData basedata, String name, String[] args) {
		boolean flag = false;
		ThreadInfo data = (ThreadInfo) basedata;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			
			ContentValues values = new ContentValues();
			values.put("id", data.id);
			values.put("start",data.start);
			values.put("end",data.end);
			values.put("download",data.download);
			values.put("url",data.url);

			int update = db.update("download", values,name, args);
			if (update > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Partial update: only the keys present in contentValues change. For example, values holding
	 * just download=512 with "url=?" update the progress for that URL alone.
	 */
	@Override
	public boolean update(ContentValues contentValues, String name, String[] args) {
		boolean flag = false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int update = db.update("download", contentValues, name, args);
			if (update > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
		
	}

	@Override
	public boolean delete(String name, String[] args) {
		boolean flag = false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int delete = db.delete("download",name, args);
			if (delete > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Deletes nothing and always returns false.
	 */
	@Override
	public boolean deleteAll() {
		return false;
	}

	@Override
	public List<ThreadInfo> findAll() {
		SQLiteDatabase db = mUnifyAppOpenHelper.getReadableDatabase();
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		if (db.isOpen()) {
			Cursor cursor = db.query("download", null, null, null, null, null,null);
			while (cursor.moveToNext()) {
				ThreadInfo data = new ThreadInfo();
				data.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
				data.start = Integer.parseInt(cursor.getString(cursor.getColumnIndex("start")));
				data.end = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end")));
				data.download = Integer.parseInt(cursor.getString(cursor.getColumnIndex("download")));
				data.url = cursor.getString(cursor.getColumnIndex("url"));
				list.add(data);
			}
			db.close();
		}
		return list;
	}

	/**
	 * Uses the same column mapping as findAll, plus an optional where clause and order. Returns an
	 * empty list when nothing matches.
	 */
	@Override
	public List<ThreadInfo> findByName(String selection, String[] selectionArgs,String order_by) {
		SQLiteDatabase db = mUnifyAppOpenHelper.getReadableDatabase();
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		if (db.isOpen()) {
			Cursor cursor = db.query("download", null, selection, selectionArgs, null, null,order_by);
			while (cursor.moveToNext()) {
				ThreadInfo data = new ThreadInfo();
				data.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
				data.start = Integer.parseInt(cursor.getString(cursor.getColumnIndex("start")));
				data.end = Integer.parseInt(cursor.getString(cursor.getColumnIndex("end")));
				data.download = Integer.parseInt(cursor.getString(cursor.getColumnIndex("download")));
				data.url = cursor.getString(cursor.getColumnIndex("url"));
				list.add(data);
			}
			db.close();
		}
		return list;
	}
	/**
	 * True when at least one row stores exactly this url. The lookup goes through findByName, so
	 * it opens and closes the database once.
	 */
	public boolean isExist(String url){
		List<ThreadInfo>threadInfos = findByName("url =? ", new String[]{url}, null);
		return threadInfos.size() == 0 ? false : true;
	}
}
