/*
 * Native string encrypt and decrypt calls backed by crypt-jni, which loads on first use of the
 * class; the Encode variants take an extra encode string.
 */
package com.module.base.crypt.nativef;

public class CryptNative {
	static {
		System.loadLibrary("crypt-jni");
	}

	public static native String encryptData(String data);

	public static native String decryptData(String data);
	public static native String encryptDataEncode(String data, String encode);

	public static native String decryptDataEncode(String data, String encode);
}
