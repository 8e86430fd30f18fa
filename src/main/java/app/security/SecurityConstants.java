/*
 * Fixed module settings: a debug switch that is off, the module package name and the build type.
 */
package app.security;

public final class SecurityConstants {

    // 调试模式开关
    public static final boolean DEBUG_MODE = false;
    // 包名常量值
    public static final String PACKAGE_NAME = "com.calvario.sdk.security";
    // 构建类型
    public static final String BUILD_TYPE  = "release";

}
