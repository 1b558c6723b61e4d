package com.module.base.filemanager;

import android.content.Context;
import android.os.Environment;

/**
 * 描述: SD卡状态与路径
 */
public class SdcardManager {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 已挂载的SD卡根目录, 无SD卡时返回 null */
	public static String[] getExternalPath(Context context) {
		return externalMemoryAvailable() ? new String[] { getSdcardPath() } : null;
	}
}
