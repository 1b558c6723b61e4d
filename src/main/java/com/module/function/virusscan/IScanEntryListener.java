package com.module.function.virusscan;

import android.os.Message;

/**
 * Callbacks from scan engines. For EXTERN_FILE the argument is the found File.
 */
public interface IScanEntryListener {

	public static enum ScanType {
		/**
		 * EXTERN_FILE carries a File as its argument.
		 */
		APPLIATON, APPLIATON_FINISHED, EXTERN_FILE, // {@link File}
		EXTERN_FILE_FINISHED, FINISHED, CANCEL
	}

	/**
	 * 返回事件回调
	 * @param type 事件类型
	 * @param arg 事件附带的参数信息
	 * @param message
	 * @return 是否继续
	 */
	boolean onResultEvent(ScanType type, Object arg, Message message);

	/**
	 * 扫瞄事件回调
	 * @param type 事件类型
	 * @param arg 事件附带的参数信息
	 * @param message
	 * @return 是否继续
	 */
	boolean onScanEvent(ScanType type, Object arg, Message message);
	
}
