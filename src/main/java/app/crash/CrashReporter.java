/*
 * Keeps one lazily created reporter for the process, holds the Application given to
 * initCrashReport, and writes each reported message to the Android error log under the
 * CrashReporter tag.
 */
package app.crash;

import android.app.Application;
import android.util.Log;

/**
 * Crash reporting: the exceptions the app reports are written to the log.
 */
public class CrashReporter {
    public static final String TAG = "CrashReporter";
    public static volatile CrashReporter instance;
    public Application application;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public void initCrashReport(Application application) {
        this.application = application;
    }

    public void reportException(String message) {
        // String.valueOf turns a null message into the text "null", so Log.e always gets a
        // non-null string.
        Log.e(TAG, String.valueOf(message));
    }
}
