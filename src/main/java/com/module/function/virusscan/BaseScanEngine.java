package com.module.function.virusscan;

import android.content.Context;

/**
 * Subclasses read these protected fields directly. Set the listener before scan(), or no events
 * are reported.
 */
public abstract class BaseScanEngine {

	protected Context mContext;
	protected IScanEntryListener mScanEntrylistener;

	public IScanEntryListener getScanEntrylistener() {
		return mScanEntrylistener;
	}

	public void setScanEntrylistener(IScanEntryListener mScanEntrylistener) {
		this.mScanEntrylistener = mScanEntrylistener;
	}

	/**
	 * 扫描初始化
	 * @param sType		扫描类型
	 * @param sDeep		扫描深度（深度，浅度）
	 * @return
	 */
	public abstract boolean init(int sType, int sDeep);
	/**
	 * 获取当前扫描的文件数量
	 * @return
	 */
	public abstract int getScanCount();
	/**
	 * 
	 * @return false 停止扫描
	 */
	public abstract boolean scan();
}
