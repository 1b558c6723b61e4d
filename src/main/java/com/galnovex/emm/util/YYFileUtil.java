package com.galnovex.emm.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 *
 */
public class YYFileUtil {

	/**
	 * 应用 files 目录下的文件
	 */
	public static File getFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	/**
	 * 读取文件内容，读取不到时返回 null
	 */
	public static byte[] getBytes(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 删除文件或目录（含其中内容）
	 */
	public static void deleteFileDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileDir(child);
			}
		}
		file.delete();
	}
}
