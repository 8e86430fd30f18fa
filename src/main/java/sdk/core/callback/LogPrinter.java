/*
 * Callback that receives a log message with its tag and level as strings.
 */
package sdk.core.callback;

public interface LogPrinter {
    void log(String TAG, String level, String msg);
}
