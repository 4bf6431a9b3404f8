/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package com.jaltano.bnsmallsdk.utils;

import java.security.MessageDigest;

/**
 * 哈希工具
 */
public class HashUtils {

    /**
     * md5，小写16进制
     */
    public static String md5(String text) {
        try {
            // String.valueOf turns a null argument into the text "null", so null input hashes that
            // word. Any exception returns "".
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff mask stops negative bytes from sign-extending; for example, byte -1
                // gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
