package app.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calvario.client";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1400;
    public static final String VERSION_NAME = "1.4.0";
    public static final boolean ENABLE_CRASH_REPORT = true;
    public static final boolean ENABLE_DEBUG_TOOLS = false;
}
