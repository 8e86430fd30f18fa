/*
 * Process-wide configuration singleton that holds one log listener. Builder.build copies its own
 * listener into the shared instance and returns it, so every build returns the same object and the
 * last build wins. A builder whose setter was never called writes null over any listener set
 * earlier.
 */
package com.calvario.sdk.hybridengine.config;

public class HEConfig {

    public static final String TAG = "HEConfig";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile HEConfig instance;
    public HDLogBuglyListener logBuglyListener;

    public static class Builder {
        public HDLogBuglyListener logBuglyListener;
        public Builder setLogBuglyListener(HDLogBuglyListener logBuglyListener){
            this.logBuglyListener = logBuglyListener;
            return this;
        }
        public HEConfig build(){
            getInstance().logBuglyListener = this.logBuglyListener;
            return getInstance();
        }
    }

    public static HEConfig getInstance() {
        if(instance == null){
            synchronized (HEConfig.class){
                if(instance == null){
                    instance = new HEConfig();
                }
            }
        }
        return instance;
    }

    public HDLogBuglyListener getLogBuglyListener() {
        return logBuglyListener;
    }


}
