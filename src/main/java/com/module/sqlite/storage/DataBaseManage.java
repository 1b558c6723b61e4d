/*
 * Opens the SQLite database through SQLiteOpenHelper and passes schema work to an IDataProvider.
 * Creation calls createDataProvider then initializeDataProvider; a version change calls
 * updateDataProvider then initializeDataProvider.
 */
package com.module.sqlite.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.module.base.storage.IDataProvider;

import project.rising.log.RSLog;

public class DataBaseManage extends SQLiteOpenHelper {

    public static final String NAME = "Rising_Antivirus_Db";
    /**
     * Raising the version passed to the constructor makes the next open run onUpgrade.
     */
    public static final int VERSION = 57;

    protected Context mContext;
    private SQLiteDatabase mDataBase;

    private IDataProvider mDataProvider;

    public DataBaseManage(Context context, String name, int version, IDataProvider provider) {
        super(context, name, null, version);
        mContext = context;
        mDataProvider = provider;
    }

    /**
     * Opens one writable handle on first call and reuses it afterwards; opening may itself run
     * onCreate or onUpgrade.
     */
    public SQLiteDatabase getDatabase() {
        if (mDataBase == null) {
            mDataBase = getWritableDatabase();
        }

        return mDataBase;
    }

    public void closeDataBase() {
        if (mDataBase != null) {
            mDataBase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDataBase = db;
        RSLog.d("database", "==== create database");
        if (mDataProvider != null) {
            mDataProvider.createDataProvider(db);
            mDataProvider.initializeDataProvider(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mDataProvider != null) {
            // Old and new version numbers are not consulted, so the provider runs the same update
            // on every version step, then reseeds its data.
            mDataProvider.updateDataProvider(db);
            mDataProvider.initializeDataProvider(db);
        }

    }

}
