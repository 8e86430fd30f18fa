/*
 * Writes an error log line only while the shared SdkCore environment has the same env type as
 * TEST.
 */
package sdk.core;

import android.util.Log;

import com.calvario.sdk.env.HDEnv;

public class SdkLog {
    public static void error(String TAG, String msg) {
        if (SdkCore.getInstance().getEnv().getEnvType() == HDEnv.TEST.getEnvType()) {
            Log.e(TAG, msg);
        }
    }
}
