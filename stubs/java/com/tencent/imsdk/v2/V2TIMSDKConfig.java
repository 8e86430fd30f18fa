// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the settings passed to initSDK. Only the log level is kept.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_DEBUG = 3;
    public static final int V2TIM_LOG_ERROR = 6;

    private int logLevel = V2TIM_LOG_DEBUG;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
