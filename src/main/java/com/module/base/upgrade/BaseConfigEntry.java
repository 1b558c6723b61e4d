package com.module.base.upgrade;

/**
 * 描述: The interface use to check configure your application.
 *
 * 	配置请求显示
 *
 */
public abstract class BaseConfigEntry {

	/* 配置状态监听器 */
	protected ConfigureEngine.MConfigureObserver  mObserver;
	
	/**
	 * 执行配置请求
	 * @param entry
	 * @return
	 */
	public abstract boolean getConfigEntry(ConfigureEngine.MConfigureObserver entry);
}
