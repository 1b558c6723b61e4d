/*
 * Stores app entries in the unifyapp table of the database opened by UnifyAppOpenHelper, and maps
 * between its columns and two record types. BusinessAppsDataRsp is used by insert, update and
 * findAll; Data is used by the second insert and findByName. Every method gets a fresh database
 * from the helper, checks it is open, runs one statement and closes it again, so no connection is
 * kept between calls. Writes report success as a boolean built from the row id or the affected-row
 * count. Reads return an empty list when nothing matches or the database is not open.
 */
package com.galnovex.emm.fragments.appstore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.emm.fragments.appstore.database.UnifyApp.UnifyAppBaseColumns;

import java.util.ArrayList;
import java.util.List;

public class UnifyAppDaoImpl implements AbsDatabaseDao {
	
	/**
	 * The only route to the database. It is created once per DAO, while each call opens and closes
	 * its own SQLiteDatabase handle from it.
	 */
	private UnifyAppOpenHelper mUnifyAppOpenHelper;
	
	public UnifyAppDaoImpl(Context context) {
		mUnifyAppOpenHelper = new UnifyAppOpenHelper(context);
	}

	/**
	 * Copies every BusinessAppsDataRsp field onto its unifyapp column, including ismodify as
	 * supplied. The field names differ from the column names in places: appkey goes to id, icon to
	 * logo and login_mode to isLogin. The argument must really be a BusinessAppsDataRsp, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public boolean insert(BaseData baseData) {
		boolean flag =false;
		BusinessAppsDataRsp emBusinessAppsDataRsp = (BusinessAppsDataRsp) baseData;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		ContentValues cvs=null;
		long result=0;
		if (db.isOpen()) {
			cvs = new ContentValues();
			cvs.put(UnifyAppBaseColumns.ID, emBusinessAppsDataRsp.appkey);
			cvs.put(UnifyAppBaseColumns.DOWNLOADURL, emBusinessAppsDataRsp.app_url);
			cvs.put(UnifyAppBaseColumns.VERSION, emBusinessAppsDataRsp.version);
			cvs.put(UnifyAppBaseColumns.PACKAGENAME, emBusinessAppsDataRsp.packageName);
			cvs.put(UnifyAppBaseColumns.CLASSNAME, emBusinessAppsDataRsp.className);
			cvs.put(UnifyAppBaseColumns.ISLOGIN, emBusinessAppsDataRsp.login_mode);
			cvs.put(UnifyAppBaseColumns.ACTION, emBusinessAppsDataRsp.action);
			cvs.put(UnifyAppBaseColumns.LOGO, emBusinessAppsDataRsp.icon);
			cvs.put(UnifyAppBaseColumns.NAME, emBusinessAppsDataRsp.app_name);
			cvs.put(UnifyAppBaseColumns.JOINMODE, emBusinessAppsDataRsp.join_mode);
			cvs.put(UnifyAppBaseColumns.TIME_STAMP, emBusinessAppsDataRsp.app_ts);
			cvs.put(UnifyAppBaseColumns.SYSTEMTYPE, emBusinessAppsDataRsp.system_type);
			cvs.put(UnifyAppBaseColumns.APPTYPE, emBusinessAppsDataRsp.app_type);
			cvs.put(UnifyAppBaseColumns.APPDETAIL, emBusinessAppsDataRsp.app_detail);
			cvs.put(UnifyAppBaseColumns.WEBURL, emBusinessAppsDataRsp.weburl);
			cvs.put(UnifyAppBaseColumns.WEBINTRODUCTION, emBusinessAppsDataRsp.webintroduction);
			cvs.put(UnifyAppBaseColumns.WEBICON, emBusinessAppsDataRsp.webicon);
			cvs.put(UnifyAppBaseColumns.MASERVER, emBusinessAppsDataRsp.maserver);
			cvs.put(UnifyAppBaseColumns.MAPORT, emBusinessAppsDataRsp.maport);
			cvs.put(UnifyAppBaseColumns.LOGIN_TYPE, emBusinessAppsDataRsp.login_type);
			cvs.put(UnifyAppBaseColumns.ORDERNUM, emBusinessAppsDataRsp.order_num);
			cvs.put(UnifyAppBaseColumns.ISINCREASEAPP, emBusinessAppsDataRsp.isincreaseapp);
			cvs.put(UnifyAppBaseColumns.ISSTORE, emBusinessAppsDataRsp.isstore);
			cvs.put(UnifyAppBaseColumns.ISAllAPP, emBusinessAppsDataRsp.isallapp);
			cvs.put(UnifyAppBaseColumns.ISMODIFY, emBusinessAppsDataRsp.ismodify);
			cvs.put(UnifyAppBaseColumns.ISNEWVERSION, emBusinessAppsDataRsp.isNewVersion);
			
			// SQLiteDatabase.insert returns the new row id, or -1 on failure. Because _id is
			// INTEGER PRIMARY KEY, the first row gets 1, so any value above zero means the row was
			// stored.
			result = db.insert(UnifyApp.UNIFY_APP,
					null, cvs);
			if (result >0 ) {
				flag=true;
			}
			// Closing here means the next DAO call reopens the database through the helper. The
			// close is skipped, and false is returned, when the database was not open.
			db.close();
		}
		return flag;
	}
	
	/**
	 * Stores a Data record with fewer columns than the BusinessAppsDataRsp insert. isLogin,
	 * action, joinMode, time_stamp, isincreaseapp, maserver, maport and login_type are not written
	 * and stay null. ismodify is always written as "1", whatever the record holds.
	 */
	public boolean insert(Data data) {
		boolean flag =false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		ContentValues cvs=null;
		long result=0;
		if (db.isOpen()) {
			cvs = new ContentValues();
			// appid fills the same id column that BusinessAppsDataRsp.appkey fills, so rows from
			// both inserts are seen by the same queries.
			cvs.put(UnifyAppBaseColumns.ID, data.appid);
			cvs.put(UnifyAppBaseColumns.DOWNLOADURL, data.url);
			cvs.put(UnifyAppBaseColumns.VERSION, data.version);
			cvs.put(UnifyAppBaseColumns.PACKAGENAME, data.packageName);
			cvs.put(UnifyAppBaseColumns.CLASSNAME, data.className);
			cvs.put(UnifyAppBaseColumns.LOGO, data.logo);
			cvs.put(UnifyAppBaseColumns.NAME, data.name);
			cvs.put(UnifyAppBaseColumns.SYSTEMTYPE, data.systemtype);
			cvs.put(UnifyAppBaseColumns.APPTYPE, data.apptype);
			cvs.put(UnifyAppBaseColumns.APPDETAIL, data.appdetail);
			cvs.put(UnifyAppBaseColumns.WEBURL, data.weburl);
			cvs.put(UnifyAppBaseColumns.WEBINTRODUCTION, data.webintroduction);
			cvs.put(UnifyAppBaseColumns.WEBICON, data.webicon);
			cvs.put(UnifyAppBaseColumns.ORDERNUM, data.ordernum);
			cvs.put(UnifyAppBaseColumns.ISSTORE, data.isStore);
			cvs.put(UnifyAppBaseColumns.ISAllAPP, data.isAllApp);
			cvs.put(UnifyAppBaseColumns.ISNEWVERSION, data.isNewVersion);
			cvs.put(UnifyAppBaseColumns.ISMODIFY, "1");
			
			result = db.insert(UnifyApp.UNIFY_APP,
					null, cvs);
			if (result >0 ) {
				flag=true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Rewrites the same columns as insert(BaseData) on every row that matches whereClause and
	 * whereArgs; a null whereClause updates the whole table. Returns true only when at least one
	 * row changed, so a filter that matches nothing gives false, not an exception.
	 */
	@Override
	public boolean update(BaseData baseData, String whereClause,
			String[] whereArgs) {
		boolean flag=false;
		BusinessAppsDataRsp mEmBusinessAppsDataRsp = (BusinessAppsDataRsp) baseData;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		ContentValues cvs=null;
		if (db.isOpen()) {
			cvs = new ContentValues();
			cvs.put(UnifyAppBaseColumns.ID, mEmBusinessAppsDataRsp.appkey);
			cvs.put(UnifyAppBaseColumns.DOWNLOADURL, mEmBusinessAppsDataRsp.app_url);
			cvs.put(UnifyAppBaseColumns.VERSION, mEmBusinessAppsDataRsp.version);
			cvs.put(UnifyAppBaseColumns.PACKAGENAME, mEmBusinessAppsDataRsp.packageName);
			cvs.put(UnifyAppBaseColumns.CLASSNAME, mEmBusinessAppsDataRsp.className);
			cvs.put(UnifyAppBaseColumns.ISLOGIN, mEmBusinessAppsDataRsp.login_mode);
			cvs.put(UnifyAppBaseColumns.ACTION, mEmBusinessAppsDataRsp.action);
			cvs.put(UnifyAppBaseColumns.LOGO, mEmBusinessAppsDataRsp.icon);
			cvs.put(UnifyAppBaseColumns.NAME, mEmBusinessAppsDataRsp.app_name);
			cvs.put(UnifyAppBaseColumns.JOINMODE, mEmBusinessAppsDataRsp.join_mode);
			cvs.put(UnifyAppBaseColumns.TIME_STAMP, mEmBusinessAppsDataRsp.app_ts);
			cvs.put(UnifyAppBaseColumns.SYSTEMTYPE, mEmBusinessAppsDataRsp.system_type);
			cvs.put(UnifyAppBaseColumns.APPTYPE, mEmBusinessAppsDataRsp.app_type);
			cvs.put(UnifyAppBaseColumns.APPDETAIL, mEmBusinessAppsDataRsp.app_detail);
			cvs.put(UnifyAppBaseColumns.WEBURL, mEmBusinessAppsDataRsp.weburl);
			cvs.put(UnifyAppBaseColumns.WEBINTRODUCTION, mEmBusinessAppsDataRsp.webintroduction);
			cvs.put(UnifyAppBaseColumns.WEBICON, mEmBusinessAppsDataRsp.webicon);
			cvs.put(UnifyAppBaseColumns.MASERVER, mEmBusinessAppsDataRsp.maserver);
			cvs.put(UnifyAppBaseColumns.MAPORT, mEmBusinessAppsDataRsp.maport);
			cvs.put(UnifyAppBaseColumns.LOGIN_TYPE, mEmBusinessAppsDataRsp.login_type);
			cvs.put(UnifyAppBaseColumns.ORDERNUM, mEmBusinessAppsDataRsp.order_num);
			cvs.put(UnifyAppBaseColumns.ISINCREASEAPP, mEmBusinessAppsDataRsp.isincreaseapp);
			cvs.put(UnifyAppBaseColumns.ISSTORE, mEmBusinessAppsDataRsp.isstore);
			cvs.put(UnifyAppBaseColumns.ISAllAPP, mEmBusinessAppsDataRsp.isallapp);
			cvs.put(UnifyAppBaseColumns.ISMODIFY, mEmBusinessAppsDataRsp.ismodify);
			cvs.put(UnifyAppBaseColumns.ISNEWVERSION, mEmBusinessAppsDataRsp.isNewVersion);
			
			// SQLiteDatabase.update returns the number of rows affected, which is 0 when no row
			// matches.
			int result = db.update(UnifyApp.UNIFY_APP,
					cvs, whereClause, whereArgs);
			if (result >0 ) {
				flag=true;
			}
			db.close();
		}
		return flag;
	}
	
	/**
	 * Applies a ContentValues built by the caller, so only the columns the caller put are touched.
	 * This is the only shown way to set isloading, which neither insert writes.
	 */
	@Override
	public boolean update(ContentValues cvs, String whereClause, String[] whereArgs) {
		boolean flag=false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int result = db.update(UnifyApp.UNIFY_APP,
					cvs, whereClause, whereArgs);
			if (result >0 ) {
				flag=true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Removes every unifyapp row. Returns false both on a table that is already empty and when the
	 * database is not open.
	 */
	@Override
	public boolean deleteAll() {
		boolean flag=false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int result = db.delete(UnifyApp.UNIFY_APP, null, null);
			if (result >0 ) {
				flag=true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Works like deleteAll but is limited by whereClause and whereArgs. The result is true when
	 * one or more rows were removed.
	 */
	@Override
	public boolean delete(String whereClause, String[] whereArgs) {
		boolean flag=false;
		SQLiteDatabase db = mUnifyAppOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			int result = db.delete(UnifyApp.UNIFY_APP, whereClause, whereArgs);
			if (result >0 ) {
				flag=true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * Reads every unifyapp row in table order, with no filter or sort, into BusinessAppsDataRsp
	 * objects. It reverses the field-to-column mapping of insert(BaseData). The isloading column
	 * is not read here.
	 */
	@Override
	public List<BusinessAppsDataRsp> findAll() {
		SQLiteDatabase db=mUnifyAppOpenHelper.getReadableDatabase();
		List<BusinessAppsDataRsp> list=new ArrayList<BusinessAppsDataRsp>();
		if(db.isOpen()){
			BusinessAppsDataRsp mEmBusinessAppsDataRsp = null;
			Cursor cursor = db.query(UnifyApp.UNIFY_APP,
					null, null, null, null, null, null);
			// The cursor starts before the first row, so the loop visits each row once and runs
			// zero times on an empty table, leaving the list empty.
			while(cursor.moveToNext()){
				mEmBusinessAppsDataRsp = new BusinessAppsDataRsp();
				mEmBusinessAppsDataRsp.action = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ACTION));
				mEmBusinessAppsDataRsp.className = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.CLASSNAME));
				mEmBusinessAppsDataRsp.app_url = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.DOWNLOADURL));
				// ordernum has INTEGER affinity in the schema, so a stored "12" is kept as the
				// number 12 and comes back from getString as the text "12".
				mEmBusinessAppsDataRsp.order_num = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ORDERNUM));
				mEmBusinessAppsDataRsp.version = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.VERSION));
				mEmBusinessAppsDataRsp.packageName = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.PACKAGENAME));
				mEmBusinessAppsDataRsp.login_mode = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISLOGIN));
				mEmBusinessAppsDataRsp.icon = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.LOGO));
				mEmBusinessAppsDataRsp.app_name = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.NAME));
				mEmBusinessAppsDataRsp.join_mode = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.JOINMODE));
				mEmBusinessAppsDataRsp.app_ts = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.TIME_STAMP));
				mEmBusinessAppsDataRsp.system_type = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.SYSTEMTYPE));
				mEmBusinessAppsDataRsp.app_type = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.APPTYPE));
				mEmBusinessAppsDataRsp.app_detail = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.APPDETAIL));
				mEmBusinessAppsDataRsp.webicon = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBICON));
				mEmBusinessAppsDataRsp.webintroduction = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBINTRODUCTION));
				mEmBusinessAppsDataRsp.weburl = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBURL));
				mEmBusinessAppsDataRsp.maserver = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.MASERVER));
				mEmBusinessAppsDataRsp.maport = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.MAPORT));
				// appkey is filled from the id column holding the app identifier, not from the
				// numeric _id row key.
				mEmBusinessAppsDataRsp.appkey = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ID));
				mEmBusinessAppsDataRsp.login_type = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.LOGIN_TYPE));
				mEmBusinessAppsDataRsp.isincreaseapp = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISINCREASEAPP));
				mEmBusinessAppsDataRsp.isstore = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISSTORE));
				mEmBusinessAppsDataRsp.isallapp = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISAllAPP));
				mEmBusinessAppsDataRsp.ismodify = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISMODIFY));
				mEmBusinessAppsDataRsp.isNewVersion = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISNEWVERSION));
				
				list.add(mEmBusinessAppsDataRsp);
			}
			db.close();
		}
		return list;
	}
	
	/**
	 * A filtered, ordered read into Data objects. whereClause, whereArgs and orderBy pass straight
	 * to query, so null for each gives all rows in table order. Unlike findAll, it fills isloading
	 * but not ismodify or login_type. isLogin, logo and time_stamp map to the Data fields isLogin,
	 * logo and timestamp.
	 */
	@Override
	public List<Data> findByName(String whereClause,
			String[] whereArgs, String orderBy) {
		SQLiteDatabase db=mUnifyAppOpenHelper.getReadableDatabase();
		List<Data> list=new ArrayList<Data>();
		if(db.isOpen()){
			Data mEmBusinessAppsDataRsp = null;
			Cursor cursor = db.query(UnifyApp.UNIFY_APP,
					null, whereClause, whereArgs, null, null, orderBy);
			while(cursor.moveToNext()){
				mEmBusinessAppsDataRsp = new Data();
				mEmBusinessAppsDataRsp.action = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ACTION));
				mEmBusinessAppsDataRsp.className = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.CLASSNAME));
				mEmBusinessAppsDataRsp.url = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.DOWNLOADURL));
				// Because the ordernum column is INTEGER, passing "ordernum" as orderBy sorts
				// numeric-looking values as numbers, so "9" comes before "10".
				mEmBusinessAppsDataRsp.ordernum = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ORDERNUM));
				mEmBusinessAppsDataRsp.version = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.VERSION));
				mEmBusinessAppsDataRsp.packageName = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.PACKAGENAME));
				mEmBusinessAppsDataRsp.isLogin = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISLOGIN));
				mEmBusinessAppsDataRsp.logo = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.LOGO));
				mEmBusinessAppsDataRsp.isStore = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISSTORE));
				mEmBusinessAppsDataRsp.name = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.NAME));
				mEmBusinessAppsDataRsp.isIncreaseApp = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISINCREASEAPP));
				mEmBusinessAppsDataRsp.joinMode = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.JOINMODE));
				mEmBusinessAppsDataRsp.timestamp = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.TIME_STAMP));
				// isloading is set only through update(ContentValues, ...), so it reads null for
				// rows never updated that way.
				mEmBusinessAppsDataRsp.isloading = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISLOADING));
				mEmBusinessAppsDataRsp.isAllApp = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISAllAPP));
				mEmBusinessAppsDataRsp.isNewVersion = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ISNEWVERSION));
				mEmBusinessAppsDataRsp.systemtype = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.SYSTEMTYPE));
				mEmBusinessAppsDataRsp.apptype = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.APPTYPE));
				mEmBusinessAppsDataRsp.appdetail = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.APPDETAIL));
				mEmBusinessAppsDataRsp.webicon = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBICON));
				mEmBusinessAppsDataRsp.webintroduction = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBINTRODUCTION));
				mEmBusinessAppsDataRsp.weburl = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.WEBURL));
				mEmBusinessAppsDataRsp.maserver = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.MASERVER));
				mEmBusinessAppsDataRsp.maport = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.MAPORT));
				// appid comes from the id column, the same one insert(Data) wrote it to.
				mEmBusinessAppsDataRsp.appid = cursor.getString(cursor
						.getColumnIndex(UnifyAppBaseColumns.ID));
				list.add(mEmBusinessAppsDataRsp);
			}
			db.close();
		}
		return list;
	}

}
