/*
 * Stores per-app login settings in the applogin table of the UnifyAppOpenHelper database. Writes
 * take a BusinessAppsDataRsp and reads return Data, and the two sides use different field names:
 * server_ip is saved to column server and comes back as appserver. Each method opens the database,
 * does one operation and closes it again, so no connection is held between calls.
 */
package com.galnovex.emm.fragments.appstore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppLoginDaoImpl implements AbsDatabaseDao {
	private UnifyAppOpenHelper mUnifyAppOpenHelper;
	
	public AppLoginDaoImpl(Context context) {
		mUnifyAppOpenHelper = new UnifyAppOpenHelper(context);
	}
	
	/**
	 * Returns true only when a row id above zero comes back, since SQLiteDatabase.insert returns
	 * -1 on failure. Any BaseData other than BusinessAppsDataRsp throws ClassCastException at the
	 * cast.
	 */
	@Override
	public boolean insert(BaseData baseData) {
		boolean flag = false;
		BusinessAppsDataRsp data = (BusinessAppsDataRsp) baseData;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		// If the database is not open, nothing is written and false is returned.
		if (db.isOpen()) {

			ContentValues values = new ContentValues();
			values.put("packagename",data.packageName);
			values.put("server",data.server_ip);
			values.put("port",data.server_port);
			values.put("user",data.app_account);
			values.put("password",data.pwd);
			values.put("joinmode",data.join_mode);
			values.put("isdirectin",data.isdirect);
			long insert = db.insert("applogin", null, values);
			if (insert > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Overwrites all seven columns of every row that matches the where clause and its args, and
	 * returns true when at least one row changed.
	 */
	@Override
	public boolean update(BaseData baseData, String name, String[] args) {
		boolean flag = false;
		BusinessAppsDataRsp data = (BusinessAppsDataRsp) baseData;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			
			ContentValues values = new ContentValues();
			values.put("packagename",data.packageName);
			values.put("server",data.server_ip);
			values.put("port",data.server_port);
			values.put("user",data.app_account);
			values.put("password",data.pwd);
			values.put("joinmode",data.join_mode);
			values.put("isdirectin",data.isdirect);
		
			long update = db.update("applogin", values,name, args);
			if (update > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Accepts raw values but never touches the table, and always returns false.
	 */
	@Override
	public boolean update(ContentValues contentValues, String name,
			String[] args) {
		return false;
	}

	@Override
	public boolean delete(String name, String[] args) {
		boolean flag = false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int delete = db.delete("applogin",name, args);
			if (delete > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Returns true only if the table had rows to delete, so an empty table gives false.
	 */
	@Override
	public boolean deleteAll() {
		boolean flag = false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int delete = db.delete("applogin", null, null);
			if (delete > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * The columns packagename, server, port, user, password, joinmode and isdirectin fill
	 * packageName, appserver, appport, appuser, apppassword, joinMode and isdirectin. Every other
	 * Data field stays null.
	 */
	@Override
	public List<Data> findAll() {
		SQLiteDatabase db = mUnifyAppOpenHelper.getReadableDatabase();
		List<Data> list = new ArrayList<Data>();
		if (db.isOpen()) {
			Cursor cursor = db.query("applogin", null, null, null, null, null,null);
			while (cursor.moveToNext()) {
				Data data = new Data();
				data.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
				data.appserver = cursor.getString(cursor.getColumnIndex("server"));
				data.appport = cursor.getString(cursor.getColumnIndex("port"));
				data.appuser = cursor.getString(cursor.getColumnIndex("user"));
				data.apppassword = cursor.getString(cursor.getColumnIndex("password"));
				data.joinMode = cursor.getString(cursor.getColumnIndex("joinmode"));
				data.isdirectin= cursor.getString(cursor.getColumnIndex("isdirectin"));
				list.add(data);
			}
			db.close();
		}
		return list;
	}

	/**
	 * The selection uses ? placeholders filled from selectionArgs, and order_by may be null for
	 * the default order. Returns an empty list when nothing matches.
	 */
	@Override
	public List<Data> findByName(String selection, String[] selectionArgs,
			String order_by) {
		SQLiteDatabase db = mUnifyAppOpenHelper.getReadableDatabase();
		List<Data> list = new ArrayList<Data>();
		if (db.isOpen()) {
			Cursor cursor = db.query("applogin", null, selection, selectionArgs, null, null,order_by);
			while (cursor.moveToNext()) {
				Data data = new Data();
				data.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
				data.appserver = cursor.getString(cursor.getColumnIndex("server"));
				data.appport = cursor.getString(cursor.getColumnIndex("port"));
				data.appuser = cursor.getString(cursor.getColumnIndex("user"));
				data.apppassword = cursor.getString(cursor.getColumnIndex("password"));
				data.joinMode = cursor.getString(cursor.getColumnIndex("joinmode"));
				data.isdirectin = cursor.getString(cursor.getColumnIndex("isdirectin"));
				list.add(data);
			}
			db.close();
		}
		return list;
	}
}
