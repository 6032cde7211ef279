package com.ixretra.wdz.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the server's key and IV; the cipher text travels as Base64 text
 * without line breaks, since it also goes into a header.
 */
public class AES {

    public static String encrypt(String content, String key, String iv) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes("utf-8"));
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key, String iv) throws Exception {
        byte[] bytes = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(bytes), "utf-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return cipher;
    }
}
