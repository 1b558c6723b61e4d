package com.galnovex.uap.um.runtime;

import java.io.File;

/**
 * 要上传的文件：文件名与内容
 */
public class UpdateFile {
	private final String mFileName;
	private final byte[] mData;

	public UpdateFile(String path, byte[] data) {
		mFileName = new File(path).getName();
		mData = data;
	}

	public String getFileName() {
		return mFileName;
	}

	public byte[] getData() {
		return mData;
	}
}
