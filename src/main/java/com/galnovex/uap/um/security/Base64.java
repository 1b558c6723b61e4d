package com.galnovex.uap.um.security;

/**
 * Base64解码(android.util.Base64 的标志位)
 */
public class Base64 {

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
