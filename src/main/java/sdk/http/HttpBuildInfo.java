/*
 * Compile-time constants for the HTTP module's build: package name, build type, debug flag and
 * version.
 */
package sdk.http;

public final class HttpBuildInfo {
	public static final String PACKAGE_NAME = "com.calvario.sdk.http";

	public static final String BUILD_TYPE = "release";

	public static final boolean DEBUG = false;

	public static final int VERSION_CODE = 1;

	public static final String VERSION_NAME = "1.0";
}
