/*
 * Abstract base for a tagged storage unit that works with a provider of type T. The constructor
 * rejects a null tag, because StorageManager uses that tag as the map key. Subclasses supply the
 * provider and the load, create and update steps.
 */
package com.module.base.storage;

/**
 * 描述: 所有数据项的基础存储接口,数据项可以以数据库或文件的进行存储
 *		 数据提供的模块需要同时提供数据存储实现
 */
public abstract class BaseStorageEntry<T> {
    
    protected T 		mDataProvider;
    public  long 		mID;
    public  String	mTag;
    
    public BaseStorageEntry(String tag) throws Exception {
    	
    	if (tag ==null) throw new Exception("tag must have a name");
    	
    	mTag	= tag;
    }
    
    
    
    /**
     * 获取数据提供器
     * @return
     */
    protected abstract T  initProvider(); 
    
    /**
     * 载入数据
     */
    public abstract void initialize(T container);
    
    /**
     * 创建数据
     */
    public abstract void createEntryStorage(T data);
    
    /**
     * 更新数据
     */
    public abstract void updateEntryStorage(T data);

    
}
