/*
 * Fixed build metadata as compile-time constants; DEBUG is false.
 */
package app.weex;

public final class WeexConstants {

    public static final boolean DEBUG = false;
    public static final String APP_PACKAGE = "com.example.sdk.weex";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
