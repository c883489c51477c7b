/*
 * Encrypts strings with AES and returns Base64 text, and reverses that; the one-argument overloads
 * use the class's built-in key. encrypt encodes the plaintext as UTF-8 before ciphering, and
 * decrypt Base64-decodes before deciphering, so both sides must share the key and the NO_WRAP
 * flag.
 */
package com.dalverix.library.framework.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密与解密类
 */
public final class AESEncryptUtil {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String ALGORITHM = "AES";
    /**
     * AES in ECB mode with PKCS5 padding to 16-byte blocks: a 16-byte input such as the sample in
     * main gains a whole padding block, giving 32 bytes and 44 Base64 characters.
     */
    private static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";

    /**
     * The key string's bytes in the platform charset become the raw AES key, so there must be 16,
     * 24 or 32 of them or cipher.init throws InvalidKeyException.
     */
    public static String encrypt(String content, String key) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        kg.init(128);
        /**
         * 转化为AES专用密钥
         */
        SecretKeySpec key2 = new SecretKeySpec((key.getBytes()), ALGORITHM);
        /**
         * 创建密码器
         */
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        /**
         * 初始化为加密模式的密码器
         */
        cipher.init(Cipher.ENCRYPT_MODE, key2);
        /**
         * 加密
         */
        byte[] result = cipher.doFinal(content.getBytes("utf-8"));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static  String decrypt(String content, String key) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        kg.init(128);
        /**
         * 转化为AES专用密钥
         */
        SecretKeySpec key2 = new SecretKeySpec((key.getBytes()), ALGORITHM);
        /**
         * 创建密码器
         */
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        /**
         * 初始化为解密模式的密码器
         */
        cipher.init(Cipher.DECRYPT_MODE, key2);
        /**
         * 解密
         */
        byte[] b = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        /**
         * 转化为字符串
         */
        return new String(b);
    }


    public static String encrypt(String content) throws Exception {
        return encrypt(content, KEY);
    }

    /**
     * Unlike encrypt, this catches every exception and returns the input unchanged, so the result
     * alone does not show whether decryption happened.
     */
    public static String decrypt(String content) {
        try {
            content = decrypt(content, KEY);
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * Runs a round trip with the built-in key, then decrypts a fixed ciphertext.
     */
    public static void main(String[] args) throws Exception {
        /**
         * 待加密内容
         */
        String str = "+64-210000000000";
        System.out.println("加密前：" + str);

        String result = AESEncryptUtil.encrypt(str, KEY);
        System.out.println("加密后：" + result);

        result = AESEncryptUtil.decrypt(result, KEY);

        System.out.println("解密后：" + result);

        String content = "oqT2hQ6QIn+L7GMDWLwkIA==";

        System.out.println(AESEncryptUtil.decrypt(content, KEY));

    }

}
