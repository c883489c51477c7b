package com.dalverix.library.httpcache.cache;

import android.util.Base64;

/**
 * Base64 工具
 */
public class Base64Util {

    /**
     * 十六进制字符串转字节数组，如 "0aff" 转为 {0x0a, 0xff}
     */
    public static byte[] hexStr2bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 不换行的 Base64；bytes 为 null 时返回 null
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
