/*
 * Abstract data manager that implements the provider callbacks and keeps BaseStorageEntry units in
 * a map keyed by tag.
 */
package com.module.base.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 所有数据项的基础存储接口,数据项可以以数据库或文件的进行存储
 *		 数据提供的模块需要同时提供数据存储实现
 */
public abstract class StorageManager<T> implements IDataProvider<T> {
    
	//用于存储各个数据实体单元,数据模块加入
	protected Map<String, BaseStorageEntry> mStorageEntryArray;
	
	public StorageManager() {		
		mStorageEntryArray = new HashMap<String, BaseStorageEntry>();
	}

	/**
	 * 往数据管理器导入一个数据管理实体
	 * @param entry
	 */
	public void addStorage(BaseStorageEntry entry) {
		
		if (entry != null) {
			// Null entries are ignored, and a later entry with the same tag replaces the earlier
			// one.
			mStorageEntryArray.put(entry.mTag, entry);
		}
	}
	
	/**
	 * 获取数据项实体
	 * @param tag
	 * @return
	 */
	public BaseStorageEntry getEntry(String tag) {
		
		return mStorageEntryArray.get(tag);
	}	
}
