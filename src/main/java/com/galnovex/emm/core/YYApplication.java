/*
 * Application subclass that keeps data shared across screens for the whole process: a string cache
 * keyed by the constants below and a map of named activities. onCreate creates both maps and
 * publishes the instance. Until then getInstance returns null, the setters do nothing and the
 * getters return an empty string or null.
 */
package com.galnovex.emm.core;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 应用的基础类
 * 维护一些跨页面调用的数据
 *
 */
public class YYApplication extends Application {
	
	/**
	 * 服务
	 */
	public static final String HOST = "host";
	
	/**
	 * 端口
	 */
	public static final String PORT = "port";
	
	/**
	 * 缓存key
	 */
	public static final String USER = "user";  
	
	
	/**
	 * 缓存key 代理
	 */
	public static final String URL_AGENT = "url_agent";
	
	
	/**
	 * 缓存key emm
	 */
	public static final String EMM_HOST = "emm_host";
	
	/**
	 * 缓存emm port
	 */
	public static final String EMM_PORT = "emm_port";
	
	
	public static final String DEVICESID = "devicesid";
	
	// 全局变量定义区域
	private static YYApplication sInstance;	
	
	/**
	 * 缓存
	 */
	private HashMap<String, String> mCache = null; 
	
	/**
	 * Keyed by caller-chosen names; storing under an existing key replaces the earlier activity.
	 */
	private HashMap<String, Activity> mAtcs = null; 
	
	@Override
	public void onCreate() {
		super.onCreate();
		mCache = new HashMap<String, String>();
		mAtcs = new HashMap<String, Activity>();
		sInstance = this;
	}
	
	// 暴露给外部使用实例对象的方法
	public static synchronized YYApplication getInstance() {
		return sInstance;
	}
	
	/**
	 * 设置缓存
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value){ 
		if(mCache != null) 
			mCache.put(key, value); 
	} 

	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public String getValue(String key){ 
		// A missing key gives an empty string, not null, but a key stored with a null value still
		// returns null.
		if(mCache != null && mCache.containsKey(key)) 
			return mCache.get(key); 
		else 
			return ""; 
	}
	
	/**
	 * 设置缓存
	 * @param key
	 * @param value
	 */
	public void setAtc(String key, Activity value){ 
		if(mAtcs != null) 
			mAtcs.put(key, value);
	}
	
	
	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public Activity getAtc(String key){ 
		if(mAtcs != null && mAtcs.containsKey(key)) 
			return mAtcs.get(key);
		else 
			return null;
	}
	
	/**
	 * Finishes every registered non-null activity but leaves the entries in the map, so getAtc can
	 * still return them afterwards.
	 */
	public void closseAtc(){
		if(mAtcs != null && mAtcs.size() > 0 ){
			Iterator it = mAtcs.keySet().iterator();   
			while (it.hasNext()) {   
				String key = it.next().toString();
				Activity value = mAtcs.get(key);
				if(value != null){
					 value.finish();
				 }
			 }  
		}
	}
	
	
}
