package com.galnovex.uap.um.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * 用系统中的应用打开本地文件
 */
public class UMOpenLocalFile {

	private static final HashMap<String, String> TYPES = new HashMap<String, String>();

	static {
		String[] t = { "txt", "text/plain", "htm", "text/html", "html", "text/html", "pdf", "application/pdf",
				"doc", "application/msword", "docx",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "xls",
				"application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"ppt", "application/vnd.ms-powerpoint", "pptx",
				"application/vnd.openxmlformats-officedocument.presentationml.presentation", "jpg", "image/jpeg",
				"jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "mp3", "audio/mpeg", "mp4", "video/mp4",
				"apk", "application/vnd.android.package-archive", "zip", "application/zip" };
		for (int i = 0; i < t.length; i += 2) {
			TYPES.put(t[i], t[i + 1]);
		}
	}

	private static String ext(String filetype) {
		return filetype.startsWith(".") ? filetype.substring(1).toLowerCase() : filetype.toLowerCase();
	}

	/** 是否支持的文件类型(扩展名，可带.) */
	public static boolean ishavethisfile(String filetype) {
		return TYPES.containsKey(ext(filetype));
	}

	public static Intent getAttachmentIntent(File file, String filetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), TYPES.get(ext(filetype)));
		return intent;
	}
}
