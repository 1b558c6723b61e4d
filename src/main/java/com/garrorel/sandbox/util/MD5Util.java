/*
 * Static wrapper returning Md5Util.md5Short's result for the given string.
 */
package com.garrorel.sandbox.util;

import com.garrorel.sandboxImpl.util.Md5Util;

public class MD5Util {
	public static String md5 (String password) {
		return Md5Util.md5Short(password);
	}
}
