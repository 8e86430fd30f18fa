/*
 * Exposes key strings held in the native library "encrytkey", which is loaded once when the class
 * initializes. Both static fetchers create the shared instance on first use; fetchEncryptionKey
 * reads its key through the instance's native method, while fetchDefaultKey returns a fixed
 * string.
 */
package com.calvario.sdk.util;

/**
 * 获取加密密钥的工具类
 */

public class EncrytionKey {
  public static EncrytionKey instance = null;

  public static String fetchEncryptionKey() {
    if (instance == null) {
      synchronized (EncrytionKey.class) {
        instance = new EncrytionKey();
      }
    }
    return instance.getEncrytionKey();
  }


  public static String fetchDefaultKey() {
    if (instance == null) {
      synchronized (EncrytionKey.class) {
        instance = new EncrytionKey();
      }
    }
    return "YOUR_DEFAULT_KEY";
  }

  public native String getEncrytionKey();

  public static native String getEncrytSLSAK();

  public static native String getEncrytSLSSK();

  public static native String getEncrytWechatAppId();

  static {
    System.loadLibrary("encrytkey");
  }

}
