/*
 * Holds compile-time constants for the debug flag, UI package, build type and version.
 */
package app.ui;

public final class SdkConfig {
    public static final boolean DEBUG = false;
    public static final String UI_PACKAGE = "com.calvario.sdk.ui";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
