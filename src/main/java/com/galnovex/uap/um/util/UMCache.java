/*
 * Keeps key/value pairs in a flat text file, one line per pair written as the key, the separator
 * :@#%: and the value. setObject reads the whole file and returns without writing if an identical
 * line is already there. It totals the characters read into byteSize and appends the new line only
 * if the total stays within CACHE_BYTE_SIZE. objectForKey rereads the whole file on every call,
 * and resetCache recreates the file empty and zeroes the counter.
 */
package com.galnovex.uap.um.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 缓存类
 * 
 *
 */
public class UMCache {
	private static Context mContext;
	private static Map<String, Object> mapCache;
	private static final String CACHE_PATH = "mnt/sdcard/cache.db";
	private static final int CACHE_BYTE_SIZE = 1024 * 1024;
	private static int byteSize = 0;

	public UMCache(Context context) {
		mContext = context;
	}

	public static void setObject(String key, Object value) {
		// Replaced on every call, so the write loop below only ever writes this call's single
		// pair.
		mapCache = new HashMap<String, Object>();
		File myFile = new File(CACHE_PATH);

		if (!myFile.exists()) {
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			StringBuffer sbu = new StringBuffer("");
			FileReader fileReader = new FileReader(CACHE_PATH);
			BufferedReader buffreed = new BufferedReader(fileReader);
			String str = null;
			int num = 0;
			// Recounted from the file on each call, so a pair dropped for size stays counted only
			// until the next call.
			byteSize = 0;
			while (true) {
				str = buffreed.readLine();
				if (str == null)
					break;
				// Counts characters plus one for the newline, so the line a:@#%:b adds 8.
				byteSize += str.length()+1;
				Log.i("tag", "原来：" + String.valueOf(byteSize));
				num++;
				String[] strpass = str.split(":@#%:");
				for (int i = 0; i < strpass.length; i++) {

					// Compares with String.equals, so only a String value equal to the stored text
					// counts as a duplicate; a value of any other type is appended again.
					if (strpass.length > 1 && strpass[0].equals(key) && strpass[1].equals(value)) {
						return;
					}
					
				}
				
			}

			buffreed.close();
			fileReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		mapCache.put(key, value);

		StringBuffer str = new StringBuffer();
		try {
			// Opened in append mode, so earlier lines stay, and a key written twice with different
			// values leaves both lines.
			FileWriter fw = new FileWriter(myFile, true);

			Set set = mapCache.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				str.append(entry.getKey() + ":@#%:" + entry.getValue());
				str.append("\n");
				byteSize += (entry.getKey() + ":@#%:" + entry.getValue()).length()+1;
			}
			Log.i("tag", String.valueOf(byteSize) );
			// When the new total would pass 1 MiB the line is not written, but the file is still
			// opened and closed.
			if (byteSize <= CACHE_BYTE_SIZE) {
				fw.write(str.toString());
			} else {
				Log.i("tag", "缓存满了，得清理！");
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return;
	}

	public static void setObject(String key, Object value, String cachePath) {

	}

	public static Object objectForKey(String key) {
		mapCache = new HashMap<String, Object>();
		try {
			StringBuffer sbu = new StringBuffer("");
			FileReader fileReader = new FileReader(CACHE_PATH);
			BufferedReader buffreed = new BufferedReader(fileReader);
			String str = null;
			while (true) {
				str = buffreed.readLine();
				if (str == null)
					break;

				String[] strpass = str.split(":@#%:");
				for (int i = 0; i < strpass.length; i++) {
					sbu.append(str + "\n");
					if (strpass.length > 1) {
						// Later lines overwrite earlier ones, so the last value written for a key
						// wins; a value holding the separator keeps only its text before it.
						mapCache.put(strpass[0], strpass[1]);
					}
				}
			}
			Log.i("tag", mapCache.toString());
			buffreed.close();
			fileReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Set set = mapCache.entrySet();
		Iterator ite = set.iterator();
		while (ite.hasNext()) {
			Map.Entry entry = (Map.Entry) ite.next();
			if (entry.getKey().equals(key)) {
				Log.i("tag", key + ":" + entry.getValue());
			}
		}
		// Null when the key is absent or the file could not be opened.
		return mapCache.get(key);
	}

	public static Object objectForKey(String key, String cachePath) {
		
		return null;
	}
	/**
	 * 清除缓存
	 */
	public static void resetCache() {
		File myFile = new File(CACHE_PATH);
		myFile.delete();
		try {
			myFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byteSize = 0;
	}

}
