package com.module.base.filemanager;

import java.io.File;

/**
 * 描述: 文件与目录的基本操作
 */
public class FileEngine {

	/** 目录已存在或创建成功时返回 true */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** 删除文件, 或目录及其全部内容 */
	public static boolean deleteFiles(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child.getPath());
			}
		}
		return deleteFile(path);
	}

	public static boolean renameFileOrDir(String from, String to) {
		return new File(from).renameTo(new File(to));
	}
}
