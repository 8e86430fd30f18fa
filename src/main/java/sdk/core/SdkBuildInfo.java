/*
 * Compile-time constants describing this module's build: package name, build type, debug flag, and
 * version code and name.
 */
package sdk.core;

public final class SdkBuildInfo {
	public static final String PACKAGE_NAME = "com.calvario.sdk.env";

	public static final String BUILD_TYPE = "release";

	public static final boolean DEBUG = false;

	public static final int VERSION_CODE = 1;

	public static final String VERSION_NAME = "1.0";
}
