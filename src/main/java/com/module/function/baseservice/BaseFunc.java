/*
 * Abstract base for a service function module. The call, message, package, screen, connection and
 * inbox codes are distinct powers of two from 1 to 8192, so they can be combined with bitwise OR.
 * The timer codes 0 and 1 are plain values, and FAST_TIMER_EVENT equals CALL_RINGING. Subclasses
 * implement construct, initializeService and initializeStorage to receive their parameters, the
 * BaseService and the storage manager.
 */
package com.module.function.baseservice;

import com.module.base.storage.StorageManager;

/**
 * 描述: Service功能模块定义 
 */
public abstract class BaseFunc {
	
	/** 定时器事件- 常规 */
	public static final int NORMAL_TIMER_EVENT	= 0x00000000 + 0;
	/** 定时器事件- 快速 */
	public static final int FAST_TIMER_EVENT	= 0x00000000 + 1;

	/** 通话事件类型-铃响 */
	public static final int CALL_RINGING = 0x0000 + 1;	
	/** 通话事件类型-空闲*/
	public static final int CALL_IDEL = 0x0000 + 2;	
	/** 通话事件类型-摘机*/
	public static final int CALL_OFFHOOK = 0x0000 + 4;
	/** 通话事件类型-来电*/
	public static final int CALL_INCOMING = 0x0000 + 8;	
	/** 通话事件类型-呼出*/
	public static final int CALL_OUTGOING = 0x0000 + 16;	
	
	/** 短信事件-进入*/
	public static final int MESSAGE_SMS_INCOMING = 0x00000000 + 32;	
	/** 短信事件-发出*/
	public static final int MESSAGE_OUTGOING = 0x00000000 + 64;	
	
	/** 包名-添加*/
	public static final int PACKAGE_ADD = 0x00000000 + 128;
	/** 包名-删除*/
	public static final int PACKAGE_DELETE = 0x00000000 + 256;
	/** 屏幕-启用*/
	public static final int SCREEN_ON = 0x00000000 + 512;	
	/** 屏幕-禁用*/
	public static final int SCREEN_OFF = 0x00000000 + 1024;
	/** 连接-GPRS*/
	public static final int CONNECT_GPRS = 0x00000000 + 2048;	
	/** 连接-WIFI*/
	public static final int CONNECT_WIFI = 0x00000000 + 4096;
	
	/** 短信事件-进入*/
	public static final int MESSAGE_INBOX_INCOMING = 0x00000000 + 8192;
	
    /*服务存储接口,在初始化的时候会指向Service的存储接口*/
	protected StorageManager mStorageMgr;
	
	/**
	 * mStorageMgr stays null until a subclass assigns it.
	 */
	public BaseFunc() {	}
	
	/**
	 * 功能块初始化,此处需要完成各个其他的功能预装载
	 */
	public abstract void construct(Object... params)
			throws Exception;

	/**
	 * 初始化服务接口, 此接口可用以携带自身服务实例
	 * @param service
	 */
	public abstract void initializeService(BaseService service);
	
	/**
	 * 服务设置数据接口存储接口
	 * @param container
	 */
	public abstract void initializeStorage(StorageManager container);
}
