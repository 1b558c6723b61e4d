package com.module.function.virusscan;

/**
 * Scan engine contract. scanType bits can be combined, and every found application or APK goes to
 * the listener.
 */
public interface IVirusScanEngine {

	/**
	 * 初始化病毒扫描引擎
	 * 
	 * @param scanType
	 *            病毒扫描的类型，可按位组合
	 */
	public void init(int scanType);

	/**
	 * 执行病毒扫描
	 * 
	 * @param l
	 *            病毒扫描事件的监听器{@link IScanEntryListener}，所有扫描到的应用程序、apk文件都会
	 *            回传给该监听器
	 */
	public void scan(IScanEntryListener l);

	/**
	 * 释放病毒扫描引擎
	 */
	public void release();

	/**
	 * 针对特定的事件进行过滤
	 * 
	 * @param type
	 *            需要过滤的事件类型
	 *            <li>Application 
	 *            <li>Apk
	 * @param info
	 *            需要进行筛选的数据
	 * @return 经过过滤后的数据
	 */
	public ScanVirusInfo filterFunc(IScanEntryListener.ScanType type, Object info);
}
