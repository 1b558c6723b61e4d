package com.module.sqlite.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.module.base.storage.BaseStorageEntry;
import com.module.base.storage.StorageManager;

/**
 * 描述: 数据库存储管理器, 各存储单元的表都在 Rising_Antivirus_Db 中,
 *		 数据库创建、升级时转给已加入的存储单元
 */
@SuppressWarnings("unchecked")
public class SQLiteStorage extends StorageManager<SQLiteDatabase> {

	private DataBaseManage mDataBaseManage;

	public SQLiteStorage(Context context) {
		mDataBaseManage = new DataBaseManage(context, DataBaseManage.NAME, DataBaseManage.VERSION, this);
	}

	public DataBaseManage getStorageEntry() {
		return mDataBaseManage;
	}

	@Override
	public void createDataProvider(SQLiteDatabase db) {
		for (BaseStorageEntry entry : mStorageEntryArray.values()) {
			entry.createEntryStorage(db);
		}
	}

	@Override
	public void initializeDataProvider(SQLiteDatabase db) {
		for (BaseStorageEntry entry : mStorageEntryArray.values()) {
			entry.initialize(db);
		}
	}

	@Override
	public void updateDataProvider(SQLiteDatabase db) {
		for (BaseStorageEntry entry : mStorageEntryArray.values()) {
			entry.updateEntryStorage(db);
		}
	}
}
