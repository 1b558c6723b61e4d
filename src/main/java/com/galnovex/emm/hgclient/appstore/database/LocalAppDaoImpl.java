/*
 * Stores app records per user in the emmapp table and reads them back as AppDataInfo lists. Every
 * public method opens a database through the shared LocalAppOpenHelper, runs one insert, query,
 * update or delete, and closes the database before returning. Queries go through
 * convertAppDataList, which maps each row by column name. Methods that take a user id treat a null
 * or empty id as "guest", so records inserted with userinfo "guest" are the ones those calls find
 * for a signed-out user. Callers that need a different filter pass a raw where clause and
 * arguments to findByName or update.
 */
package com.galnovex.emm.hgclient.appstore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAppDaoImpl {

	

	/**
	 * Each method opens a database from this one helper and closes it again.
	 */
	private LocalAppOpenHelper mAppOpenHelper;
	
	public LocalAppDaoImpl(Context context) {
		mAppOpenHelper = new LocalAppOpenHelper(context);
	}
	/**
	 * Writes every mapped field of bean as a new row. It returns true when SQLite reports a row id
	 * above zero and false when the database could not be opened or the insert failed.
	 */
	public boolean insert(AppDataInfo bean) { 
		boolean insertedSuccess = false;
		SQLiteDatabase db = null;
		// Only this method catches a failure to open the database; it then returns false instead
		// of throwing.
		try {
			db = mAppOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			
		}
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();             
			values.put(LocalAppColumns.APP_ID, bean.appid);
			values.put(LocalAppColumns.APP_CLASS, bean.className);
			values.put(LocalAppColumns.APP_DOWNLOAD_URL, bean.downloadurl);
			values.put(LocalAppColumns.APP_ICON, bean.appicon);
			values.put(LocalAppColumns.APP_ISNEW, bean.isNewVersion);
			values.put(LocalAppColumns.APP_DETAIL, bean.appdetail);
			values.put(LocalAppColumns.APP_NAME, bean.appname);
			values.put(LocalAppColumns.APP_PACKAGE, bean.packageName);
			values.put(LocalAppColumns.APP_SYSTEM_TYPE, bean.systemtype);
			values.put(LocalAppColumns.APP_TYPE_NAME, bean.apptype);
			values.put(LocalAppColumns.APP_VERSION, bean.version);
			values.put(LocalAppColumns.APP_WEB_ICON, bean.webicon);
			values.put(LocalAppColumns.APP_WEB_INTRODUCTION, bean.webintroduction);
			values.put(LocalAppColumns.APP_WEB_URL, bean.weburl);
			values.put(LocalAppColumns.APP_WEB_ZIP_URL, bean.webzipurl);
			values.put(LocalAppColumns.APP_USER_INFO, bean.userinfo);
			values.put(LocalAppColumns.APP_WEB_VERSION, bean.webversion); 
			// SQLiteDatabase.insert returns -1 on failure. Because _id is an INTEGER PRIMARY KEY,
			// a stored row gets a positive id.
			if (db.insert(LocalAppColumns.APP_FORM_NAME, null, values) > 0) {
				insertedSuccess = true;           
			}            
			db.close();         
		}
		return insertedSuccess; 
	}
	/**
	 * name is a where clause with ? placeholders and value holds its arguments. For example, name
	 * "appid = ?" with value {"42"} returns the rows whose appid is "42".
	 */
	public List<AppDataInfo> findByName(String name, String[] value) { 
		SQLiteDatabase db = mAppOpenHelper.getReadableDatabase();       
		ArrayList<AppDataInfo> list = new ArrayList<AppDataInfo>();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				 cursor = db.query(LocalAppColumns.APP_FORM_NAME, null, name, value,
						 null, null, null);
			} catch (Exception e) {
				// A query that throws, such as one with a bad column in the where clause, returns
				// null rather than an empty list, and the database is left open.
				return null;
			}
			list = convertAppDataList(list, cursor);
			db.close();         
		}         
		return list; 
	}
	
	/**
	 * Returns the given user's records in insertion order, using "guest" when userId is empty.
	 */
	public List<AppDataInfo> findAll(String userId) {
		ArrayList<AppDataInfo> appList = new ArrayList<AppDataInfo>();
		SQLiteDatabase db = mAppOpenHelper.getReadableDatabase();
		String user = TextUtils.isEmpty(userId) ? "guest" : userId;
		String[] selectPara = {user};
		if (db.isOpen()) {
			Cursor cursor = db.query(LocalAppColumns.APP_FORM_NAME, null,
					"userinfo = ?", selectPara, null, null, "_id ASC");
			appList = convertAppDataList(appList, cursor);
			db.close();
		}
		return appList;
	}
	
	/**
	 * Matches both the user and the appid. The result is a list because nothing in the table stops
	 * one user from holding duplicate appid rows.
	 */
	public List<AppDataInfo> findAll(String userId ,String appid) {
		ArrayList<AppDataInfo> appList = new ArrayList<AppDataInfo>();
		SQLiteDatabase db = mAppOpenHelper.getReadableDatabase();
		String user = TextUtils.isEmpty(userId) ? "guest" : userId;
		String[] selectPara = {user,appid};
		if (db.isOpen()) {
			Cursor cursor = db.query(LocalAppColumns.APP_FORM_NAME, null,"userinfo = ? and appid = ?",
					selectPara, null, null, null);
			appList = convertAppDataList(appList, cursor);
			db.close();
		}
		return appList;
	}
	
	/**
	 * Filters the same way as findAll(userId) but through raw SQL with no ORDER BY, so row order
	 * is whatever SQLite returns.
	 */
	public List<AppDataInfo> qurey(String userId) {
		ArrayList<AppDataInfo> appList = new ArrayList<AppDataInfo>();
		SQLiteDatabase db = mAppOpenHelper.getReadableDatabase();
		String user = TextUtils.isEmpty(userId) ? "guest" : userId;
		String[] selectPara = {user};
		if (db.isOpen()) {    
			// The user id is bound as a ? argument, not concatenated into the SQL text.
			Cursor cursor = db.rawQuery("select * from " + LocalAppColumns.APP_FORM_NAME + " where userinfo = ?", selectPara);
			appList = convertAppDataList(appList, cursor);
			db.close();
		}
		return appList;
	}
	
	/**
	 * Appends one AppDataInfo per remaining cursor row to appList and returns that same list. With
	 * an empty cursor, the list comes back unchanged.
	 */
	private ArrayList<AppDataInfo> convertAppDataList(ArrayList<AppDataInfo> appList, Cursor cursor) {  
		while (cursor.moveToNext()) { 
			AppDataInfo appinfo = new AppDataInfo();
			// Columns are located by name, so the mapping does not depend on column order in the
			// table.
			appinfo.appid = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_ID));
			appinfo.className = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_CLASS));
			appinfo.appdetail = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_DETAIL));
			appinfo.downloadurl = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_DOWNLOAD_URL));
			appinfo.appicon = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_ICON));
			appinfo.isNewVersion = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_ISNEW));
			appinfo.appname = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_NAME));
			appinfo.packageName = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_PACKAGE));
			appinfo.systemtype = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_SYSTEM_TYPE));
			appinfo.apptype = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_TYPE_NAME));
			appinfo.version = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_VERSION));
			appinfo.webicon = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_WEB_ICON));
			appinfo.webintroduction = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_WEB_INTRODUCTION));
			appinfo.weburl = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_WEB_URL));
			appinfo.webzipurl = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_WEB_ZIP_URL));
			appinfo.webversion= cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_WEB_VERSION));
			appinfo.userinfo = cursor.getString(cursor.getColumnIndex(LocalAppColumns.APP_USER_INFO));
			appList.add(appinfo);
		}
		return appList; 
	} 
	
	
	/**
	 * Removes every record of one user, using "guest" when userId is empty. It returns false when
	 * that user had no rows.
	 */
	public boolean deleteAll(String userId) {
		SQLiteDatabase db = mAppOpenHelper.getWritableDatabase(); 
		boolean result = false; 
		String user = TextUtils.isEmpty(userId) ? "guest" : userId;
		String[] selectPara = {user};
		if (db.isOpen()) { 
			int delNum = db.delete(LocalAppColumns.APP_FORM_NAME,  "userinfo = ?", selectPara);  
			if (delNum > 0) {
				result = true;         
			}         
			db.close();     
		}
		return result;
	}
	
	
	
	/**
	 * Overwrites every mapped column, including appid and userinfo, in the rows matched by the
	 * where clause name and its arguments value. Null fields in bean become NULL, and a null where
	 * clause updates all rows.
	 */
	public boolean update(AppDataInfo bean, String name, 
			String[] value) {
		boolean updated = false;
		SQLiteDatabase db = mAppOpenHelper.getWritableDatabase();

		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			
			values.put(LocalAppColumns.APP_ID, bean.appid);
			values.put(LocalAppColumns.APP_CLASS, bean.className);
			values.put(LocalAppColumns.APP_DOWNLOAD_URL, bean.downloadurl);
			values.put(LocalAppColumns.APP_ICON, bean.appicon);
			values.put(LocalAppColumns.APP_ISNEW, bean.isNewVersion);
			values.put(LocalAppColumns.APP_DETAIL, bean.appdetail);
			values.put(LocalAppColumns.APP_NAME, bean.appname);
			values.put(LocalAppColumns.APP_PACKAGE, bean.packageName);
			values.put(LocalAppColumns.APP_SYSTEM_TYPE, bean.systemtype);
			values.put(LocalAppColumns.APP_TYPE_NAME, bean.apptype);
			values.put(LocalAppColumns.APP_VERSION, bean.version);
			values.put(LocalAppColumns.APP_WEB_ICON, bean.webicon);
			values.put(LocalAppColumns.APP_WEB_INTRODUCTION, bean.webintroduction);
			values.put(LocalAppColumns.APP_WEB_URL, bean.weburl);
			values.put(LocalAppColumns.APP_WEB_ZIP_URL, bean.webzipurl);
			values.put(LocalAppColumns.APP_USER_INFO, bean.userinfo);
			values.put(LocalAppColumns.APP_WEB_VERSION, bean.webversion);
			
			int num = db.update(LocalAppColumns.APP_FORM_NAME, values, name,
					value);
			// The update counts as successful only when at least one row matched.
			if (num > 0) {
				updated = true;
			}
			db.close();
		}
		return updated;
	}
}
