/*
 * Decrypts RC4 data with a UTF-8 key, from either raw bytes or Base64 text, and returns the
 * plaintext decoded as UTF-8; any failure yields null. RC4 is symmetric, so the same rc4 routine
 * would also encrypt.
 */
package com.jaltano.bnsmallsdk.utils;

import android.util.Base64;

/**
 * RC4 解密
 */
public class RC4 {

    /**
     * 解密字节数据，返回 UTF-8 文本
     */
    public static String decry_RC4(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return new String(rc4(data, key.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密 Base64 文本
     */
    public static String decode_RC4(String data, String key) {
        try {
            // A Base64 decode error is caught and returns null, and a null key also returns null
            // through decry_RC4.
            return decry_RC4(Base64.decode(data, Base64.DEFAULT), key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // This is the key schedule. It permutes 0..255 using key bytes cycled by i % key.length,
        // with & 0xff so that bytes above 127 count as 128..255.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // This generates the keystream. Each output byte XORs one input byte with the next
        // keystream byte, so the output is exactly as long as the input.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
