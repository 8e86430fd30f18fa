/*
 * Loads the hdencode native library and returns its getHDEK value through one lazily created
 * shared instance.
 */
package com.calvario.sdk.guard;

public class HDEncode {

    static {
        // Runs when the class first loads and throws UnsatisfiedLinkError if the library is
        // missing.
        System.loadLibrary("hdencode");
    }

    public native String getHDEK();

    public static HDEncode hdEncode;

    public static String getHdEK() {
        if (hdEncode == null) {
            synchronized (HDEncode.class) {
                if (hdEncode == null) {
                    hdEncode = new HDEncode();
                }
            }
        }
        return hdEncode.getHDEK();
    }
}
