/*
 * Computes MD5 hashes of strings as hex text. getMD5 hashes the string's bytes and passes the
 * 16-byte digest to bytesToHex, which turns each byte into two hex characters, for 32 characters
 * in all.
 */
package com.calvario.sdk.cache.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 将字节数组转换为16进制String
     */
    public static String bytesToHex(byte[] bytes, boolean upper) {
        StringBuffer buffer = new StringBuffer();
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = bytes[i];
            // Java bytes are signed, so -1 becomes 255 and prints as "ff". Values below 16 get a
            // leading 0, e.g. 10 becomes "0a", which keeps every byte exactly two characters long.
            if (bytes[i] < 0)
                temp = 256 + bytes[i];
            if (temp < 16)
                buffer.append("0");// 单字节的首位补0
            buffer.append(Integer.toHexString(temp));
        }
        String md = buffer.toString();
        if (upper) md = md.toUpperCase();
        else md = md.toLowerCase();
        return md;
    }

    /**
     * 获取MD5字符串，默认返回大写的
     *
     * @param s 需要加密的字符串
     */
    public static String getMD5(String s) {
        // Returns the uppercase 32-character form.
        return getMD5(s, true);
    }

    /**
     * 获取MD5字符串
     *
     * @param s     需要加密的字符串
     * @param upper 加密的结果是否需要大写
     */
    public static String getMD5(String s, boolean upper) {
        String md = "";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the default charset. A null s throws NullPointerException inside the
            // try, so it is caught and the empty string is returned.
            md = bytesToHex(messageDigest.digest(s.getBytes()), upper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md;
    }

}
