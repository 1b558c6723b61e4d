package com.galnovex.uap.um.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovex.uap.um.runtime.UpdateFile;
import com.galnovex.uap.um.runtime.UpdateUtil;
import com.galnovex.uap.um.util.SimpleCallback;

import java.util.HashMap;

/**
 * 单个文件上传，结果以 callback(what, 应答) 返回，what 为 -1 时失败
 */
public class FileUpLoader {

	private final String mUrl;
	private final String mFile;
	private final SimpleCallback mCallback;

	public FileUpLoader(String url, String file, SimpleCallback callback) {
		mUrl = url;
		mFile = file;
		mCallback = callback;
	}

	public void start() {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mCallback.callback(msg.what, msg.obj);
			}
		};
		try {
			UpdateUtil.post(mUrl, new UpdateFile(mFile, UpdateUtil.File2byte(mFile)), new HashMap<String, String>(),
					handler);
		} catch (Exception e) {
			mCallback.callback(-1, e.getMessage());
		}
	}
}
