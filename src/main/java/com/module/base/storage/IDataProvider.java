/*
 * Lifecycle callbacks that a data manager implements to load, create and update its data of type
 * T.
 */
package com.module.base.storage;

/**
 * 描述:  数据提供接口,该接口用以响应Service相关生命周期事件
 *	      各个组件可以通过此接口实现数据管理的生命周期的方法
 *
 */
public interface IDataProvider<T> {

    public abstract void initializeDataProvider(T container);
    
    public abstract void createDataProvider(T data);  
    
    public abstract void updateDataProvider(T data);      
   	
}
