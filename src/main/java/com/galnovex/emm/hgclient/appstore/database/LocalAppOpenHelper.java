/*
 * Creates the SQLite file that the DAO stores app records in, making the single emmapp table whose
 * columns match LocalAppColumns. Android calls onCreate only when the file does not exist yet.
 */
package com.galnovex.emm.hgclient.appstore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalAppOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "emm.app.db";
	/**
	 * When this number is raised, existing databases go through onUpgrade rather than onCreate.
	 */
	private static final int DATABASE_VERSION = 4;

	public LocalAppOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建本地应用市场资源表
        createLocalAppDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createLocalAppDatabase(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that leave it out get
		// increasing ids. Every other column is TEXT.
		String sql = " CREATE TABLE emmapp (" + "_id INTEGER PRIMARY KEY,"
				+ "appid TEXT," + "className TEXT," + "version TEXT,"
				+ "packageName TEXT," + "appname TEXT," + "appicon TEXT,"
				+ "systemtype TEXT," + "appdetail TEXT," + "apptype TEXT,"
				+ "weburl TEXT," + "webintroduction TEXT,"
				+ "downloadurl TEXT," + "webicon TEXT," + "webzipurl TEXT,"
				+ "userinfo TEXT,"+ "webversion TEXT,"+"isNewVersion TEXT"
				+ ");";
		db.execSQL(sql);
	}
}
