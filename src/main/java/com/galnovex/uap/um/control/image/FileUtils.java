package com.galnovex.uap.um.control.image;

import android.content.Context;

/**
 * 图片选择保存图片的目录(应用的文件目录)
 */
public class FileUtils {

	private final Context mContext;

	public FileUtils(Context context) {
		mContext = context;
	}

	public String getStorageDirectory() {
		return mContext.getFilesDir().getAbsolutePath();
	}
}
