/*
 * Static wrappers that forward to SerializeUtil2.serialize and deserialize, passing any exception
 * through to the caller.
 */
package com.garrorel.sandbox.util;

import com.garrorel.sandboxImpl.util.SerializeUtil2;

public class SerializeUtil {
	public static String serialize (Object obj) throws Exception {
		return SerializeUtil2.serialize(obj);
	}

	public static Object unSerialize (String encryptedString) throws Exception {
		return SerializeUtil2.deserialize(encryptedString);
	}
}
