/*
 * Stand-in for the native cloud-request cipher behind CryptNative (libcrypt-jni, not to be had), as a
 * Robolectric shadow listed in robolectric.properties: a reversible pair, UTF-8 XOR a fixed key, then
 * URL-safe Base64 (the cloud request travels unescaped in the query). The cloud stand-in uses the same pair.
 */
package com.module.base.crypt.nativef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(CryptNative.class)
public class ShadowCryptNative {

	private static final byte[] KEY = "rising".getBytes(StandardCharsets.UTF_8);

	@Implementation
	public static String encryptData(String data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(xor(data.getBytes(StandardCharsets.UTF_8)));
	}

	/** null for text that this pair did not make */
	@Implementation
	public static String decryptData(String data) {
		try {
			return new String(xor(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] xor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= KEY[i % KEY.length];
		}
		return bytes;
	}
}
