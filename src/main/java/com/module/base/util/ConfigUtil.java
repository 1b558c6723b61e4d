/*
 * Reads an integer code from an asset file and falls back to 1 on any failure.
 */
package com.module.base.util;

import android.content.Context;

import java.io.InputStream;

public class ConfigUtil {

	public static int getConfigCode(Context context, String filename) {
		
		int code = 1;
		try {
			InputStream is = context.getAssets().open(filename);
			byte[] bytes = new byte[1024];
			is.read(bytes);
			// trim also strips the zero bytes left in the unused tail of the 1024-byte buffer.
			String str = new String(bytes).trim();
			code = Integer.valueOf(str);
		} catch (Exception ex) {
	
		}
		
		return code;
	}
}
