package com.dalverix.library.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text's UTF-8 bytes, as 32 hex digits.
 */
public final class MD5Util {

    /**
     * Upper-case hex, e.g. "abc" gives "900150983CD24FB0D6963F7D28E17F72".
     */
    public static String getMD5ofStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same hash in lower-case hex; used for passwords and bundle checks.
     */
    public static String decode(String str) {
        return getMD5ofStr(str).toLowerCase();
    }
}
