/*
 * Creates and migrates the SQLite file unify.app.db, which holds six tables whose column names
 * come from the UnifyApp contract classes. A fresh install gets the full version-4 schema in
 * onCreate. An existing file at version 1, 2 or 3 is brought forward by onUpgrade, which enters
 * the chain of steps at the stored version and runs each later step in turn.
 */
package com.galnovex.emm.fragments.appstore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.emm.fragments.appstore.database.UnifyApp.AppLoginBaseColumns;
import com.galnovex.emm.fragments.appstore.database.UnifyApp.BackupBaseColumns;
import com.galnovex.emm.fragments.appstore.database.UnifyApp.DownloadColumns;
import com.galnovex.emm.fragments.appstore.database.UnifyApp.IMColumns;
import com.galnovex.emm.fragments.appstore.database.UnifyApp.UnifyAppBaseColumns;
import com.galnovex.emm.fragments.appstore.database.UnifyApp.UnifyLoginBaseColumns;

public class UnifyAppOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "unify.app.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion. Each raise therefore needs a matching upgrade step, and onCreate must already
	 * build the new schema.
	 */
	private static final int DATABASE_VERSION = 4;

	public UnifyAppOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Runs only when the file does not exist yet. Every table is created with its latest columns,
	 * so no upgrade step runs on a fresh install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createMainDatabase(db);
		createAppLoginDatabase(db);
		createUnifyAppLoginDatabase(db);
		createBackupDatabase(db);
		createIMDatabase(db);
		createDownloadDatabase(db);
	}
	
	private void createMainDatabase(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY is an alias for the SQLite rowid, which supplies the
		// auto-assigned ids that make the DAO's insert results above zero. ordernum has INTEGER
		// affinity, so numeric strings written by the DAO are stored as numbers.
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.UNIFY_APP + " ("
				+ UnifyAppBaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ UnifyAppBaseColumns.ID + " TEXT,"
				+ UnifyAppBaseColumns.ORDERNUM + " INTEGER,"
				+ UnifyAppBaseColumns.ISMODIFY + " TEXT,"
				+ UnifyAppBaseColumns.DOWNLOADURL + " TEXT,"
				+ UnifyAppBaseColumns.VERSION + " TEXT,"
				+ UnifyAppBaseColumns.PACKAGENAME + " TEXT,"
				+ UnifyAppBaseColumns.CLASSNAME + " TEXT,"
				+ UnifyAppBaseColumns.ISLOGIN + " TEXT,"
				+ UnifyAppBaseColumns.ACTION + " TEXT,"
				+ UnifyAppBaseColumns.ISSTORE + " TEXT,"
				+ UnifyAppBaseColumns.NAME + " TEXT,"
				+ UnifyAppBaseColumns.ISINCREASEAPP + " TEXT,"
				+ UnifyAppBaseColumns.JOINMODE + " TEXT,"
				+ UnifyAppBaseColumns.TIME_STAMP + " TEXT,"
				+ UnifyAppBaseColumns.ISLOADING + " TEXT,"
				+ UnifyAppBaseColumns.ISAllAPP + " TEXT,"
				+ UnifyAppBaseColumns.LOGO + " TEXT,"
				+ UnifyAppBaseColumns.SYSTEMTYPE + " TEXT,"
				+ UnifyAppBaseColumns.MASERVER +" TEXT,"
				+ UnifyAppBaseColumns.APPDETAIL + " TEXT,"
				+ UnifyAppBaseColumns.APPTYPE + " TEXT,"
				+ UnifyAppBaseColumns.MAPORT + " TEXT,"
				+ UnifyAppBaseColumns.WEBURL + " TEXT,"
				+ UnifyAppBaseColumns.WEBINTRODUCTION + " TEXT,"
				+ UnifyAppBaseColumns.WEBICON + " TEXT,"
				+ UnifyAppBaseColumns.ISNEWVERSION + " TEXT,"
				+ UnifyAppBaseColumns.LOGIN_TYPE + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}
	
	private void createAppLoginDatabase(SQLiteDatabase db) {
		// packagename is the primary key here, so inserting a second row for the same package
		// fails with a constraint error unless a conflict strategy is given.
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.APP_LOGIN + " ("
				+ AppLoginBaseColumns._ID + " INTEGER,"
				+ AppLoginBaseColumns.PACKAGENAME + " TEXT PRIMARY KEY,"
				+ AppLoginBaseColumns.SERVER + " TEXT,"
				+ AppLoginBaseColumns.PORT + " INTEGER,"
				+ AppLoginBaseColumns.USER + " TEXT,"
				+ AppLoginBaseColumns.JOINMODE + " TEXT,"
				+ AppLoginBaseColumns.ISDIRECTIN + " TEXT,"
				+ AppLoginBaseColumns.PASSWORD + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}
	
	private void createUnifyAppLoginDatabase(SQLiteDatabase db) {
		// Keyed by user, so each non-null account appears in at most one row.
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.UNIFY_LOGIN + " ("
				+ UnifyLoginBaseColumns._ID + " INTEGER,"
				+ UnifyLoginBaseColumns.USER + " TEXT PRIMARY KEY,"
				+ UnifyLoginBaseColumns.PASSWORD + " TEXT,"
				+ UnifyLoginBaseColumns.ISGESTURE + " TEXT,"
				+ UnifyLoginBaseColumns.GESTUREPASSWORD + " TEXT,"
				+ UnifyLoginBaseColumns.LOGOUSERTEXT + " TEXT,"
				+ UnifyLoginBaseColumns.LOGOUSERJPG + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}
	
	private void createBackupDatabase(SQLiteDatabase db) {
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.BACKUP + " ("
				+ BackupBaseColumns._ID + " INTEGER,"
				+ BackupBaseColumns.USER + " TEXT,"
				+ BackupBaseColumns.TIME + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}
	
	private void createIMDatabase(SQLiteDatabase db) {
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.IM + " ("
				+ IMColumns._ID + " INTEGER,"
				+ IMColumns.USERID + " TEXT,"
				+ IMColumns.PERSONID + " TEXT,"
				+ IMColumns.NAME + " TEXT,"
				+ IMColumns.DEPT + " TEXT,"
				+ IMColumns.EMAIL + " TEXT,"
				+ IMColumns.TELEPHONE + " TEXT,"
				+ IMColumns.TELPHONE + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}
	
	private void createDownloadDatabase(SQLiteDatabase db) {
		String CREATE_TABLE = " CREATE TABLE " + UnifyApp.DOWNLOAD + " ("
				+ DownloadColumns._ID + " INTEGER,"
				+ DownloadColumns.ID + " INTEGER,"
				+ DownloadColumns.START + " INTEGER,"
				+ DownloadColumns.END + " INTEGER,"
				+ DownloadColumns.DOWNLOAD + " INTEGER,"
				+ DownloadColumns.URL + " TEXT"
				+ ");";
		db.execSQL(CREATE_TABLE);
	}


	/**
	 * Dispatches on the stored version only. For example, a version-2 file runs onUpgradeFrom2,
	 * which adds TELPHONE to IM, and then onUpgradeFrom3, which creates the download table. An
	 * oldVersion outside 1 to 3 changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			onUpgradeFrom1(db);
		} else if(oldVersion == 2){
			onUpgradeFrom2(db);
		} else if (oldVersion == 3) {
			onUpgradeFrom3(db);
		}
	}
	
	// Each step chains into the next one, so the download table is created once.
	private void onUpgradeFrom1 (SQLiteDatabase db) {
		addColumn(db, UnifyApp.UNIFY_APP, UnifyAppBaseColumns.LOGIN_TYPE, "TEXT", null);
		addColumn(db, UnifyApp.IM, IMColumns.DEPT, "TEXT", null);
		addColumn(db, UnifyApp.IM, IMColumns.EMAIL, "TEXT", null);
		addColumn(db, UnifyApp.IM, IMColumns.TELEPHONE, "TEXT", null);
		onUpgradeFrom2(db);
	}

	private void onUpgradeFrom2(SQLiteDatabase db) {
		addColumn(db, UnifyApp.IM, IMColumns.TELPHONE, "TEXT", null);
		onUpgradeFrom3(db);
	}

	private void onUpgradeFrom3(SQLiteDatabase db) {
		// Files at version 3 lack the download table, so it is created here with the same
		// statement onCreate uses.
		createDownloadDatabase(db);
	}

	/**
	 * Builds a single ALTER TABLE statement. For example, table IM, column DEPT and type TEXT give
	 * "ALTER TABLE IM ADD COLUMN DEPT TEXT;". A non-null reference is appended after the type as a
	 * further clause; every shown call passes null. execSQL throws if the column already exists.
	 */
	private void addColumn(SQLiteDatabase db, String table, String colum,
			String type, String reference) {
		StringBuilder builder = new StringBuilder("ALTER TABLE ");
		builder.append(table).append(" ADD COLUMN ").append(colum).append(" ")
				.append(type);
		if (reference != null) {
			builder.append(" ").append(reference);
		}
		builder.append(";");
		db.execSQL(builder.toString());
	}

}
