/*
 * Hashes text with the JDK's MD5 MessageDigest and formats the 16-byte digest as 32 hex digits, or
 * as a 16-digit middle slice.
 */
package com.melrivel.roundtable.mobile.net.http.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private MD5() {
    }

    /**
     * MD5 of the UTF-8 text in hex.
     *
     * @param upperCase upper-case hex digits instead of lower-case
     * @param short16   the middle 16 digits instead of all 32
     */
    public static String getMD5(String text, boolean upperCase, boolean short16) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so the checked exception is turned into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff maps a negative byte into 0–255, so byte -1 prints as "ff" and not as a
            // sign-extended value.
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        // substring(8, 24) keeps digits 8 through 23, the middle 16 of the 32.
        return short16 ? sb.substring(8, 24) : sb.toString();
    }
}
