/*
 * Hashes the string's bytes (platform default charset) with MD5, formats the 16-byte digest as 32
 * lowercase hex characters, and returns characters 8 through 23, which come from digest bytes 4
 * through 11.
 */
package com.garrorel.sandboxImpl.util;

public class Md5Util {

    public static String md5Short(String qualifiedName) {
        String hexDig = null;
        int[] array = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");

            md.update(qualifiedName.getBytes());

            byte[] msgBytes = md.digest();

            char[] convBuf = new char[32];
            int convPointer = 0;
            for (int i = 0; i < 16; i++) {
                byte curByte = msgBytes[i];

                // The byte is sign-extended to int before >>>, so the & 0x0F is what keeps the
                // index in 0–15; for example, byte 0xAB (-85) yields 'a' then 'b'.
                convBuf[convPointer++] = (char) array[(curByte >>> 4) & 0x0F];
                convBuf[convPointer++] = (char) array[curByte & 0x0F];
            }

            hexDig = new String(convBuf);

        } catch (Exception e) {

            e.printStackTrace();

            hexDig = null;

        }
        return hexDig.substring(8, 24);
    }
}
