/*
 * Thin static front for android.util.Log: only the error and warn methods write anything. The
 * debug, info and verbose methods are empty, and their format variants build a string and then
 * drop it. The enable flags are compile-time constants, and only warnEnabled is read, by the
 * two-argument logWarn. Format methods use Locale.US, so "%.2f" with 1.5 gives "1.50" on every
 * device.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

/**
 * 系统内部的log日志
 *
 */
@SuppressWarnings("unused")
public class AppLog {

    public static final boolean debugEnabled = true;

    /**
     * 控制error信息，是否允许打印log日志
     */
    public static final boolean errorEnabled = true;

    /**
     * 控制info信息，是否允许打印log日志
     */
    public static final boolean infoEnabled = true;

    /**
     * 控制verbose信息，是否允许打印log日志
     */
    public static final boolean verboseEnabled = true;

    /**
     * 控制warning，是否允许打印log日志
     */
    public static final boolean warnEnabled = true;

    /**
     * 格式化debug信息（不输出）
     */
    public static void formatDebug(String tag, String format, Object ... params) {

        // The string is still built, so a pattern that does not match params throws here even
        // though nothing is logged.
        format = String.format(Locale.US, format, params);
    }

    public static void logDebug(String tag, String msg) {

    }

    public static void logDebug(String tag, String msg, Throwable t) {

    }

    /**
     * 打印error信息
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * info信息（不输出）
     */
    public static void logInfo(String tag, String msg) {

    }

    public static void logInfo(String tag, String msg, Throwable t) {

    }

    /**
     * 格式化info信息（不输出）
     */
    public static void formatInfo(String tag, String format, Object ... params) {

        format = String.format(Locale.US, format, params);
    }

    public static void logVerbose(String tag, String msg) {

    }

    public static void logVerbose(String tag, String msg, Throwable t) {

    }

    /**
     * 格式化verbose信息（不输出）
     */
    public static void formatVerbose(String tag, String format, Object ... params) {

        format = String.format(Locale.US, format, params);
    }

    public static void logWarn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logThrowable(Throwable t) {
        // Prints the direct cause in place of the wrapper, so the wrapper's own message and frames
        // are skipped; deeper causes still appear in the printed chain. A null t throws.
        Throwable cause = t.getCause();
        if (null != cause) {
            t = cause;
        }
        printTrace(t);
    }

    public static void logError(String tag, String msg, Throwable t){
        Log.e(tag, msg, t);
    }

    public static void logWarn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void logErrorFormat(String tag, String format, Object ... params){
        Log.e(tag, String.format(Locale.US,format, params));
    }

    public static void logWarnFormat(String tag, String format, Object ... params){
        Log.w(tag, String.format(Locale.US,format, params));
    }

    public static void printTrace(Throwable t) {
        // Writes to System.err rather than through a tagged android.util.Log call.
        t.printStackTrace();
    }
}
