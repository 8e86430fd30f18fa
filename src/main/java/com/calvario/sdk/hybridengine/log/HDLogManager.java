/*
 * Lazily created singleton that holds one optional log listener, which callers set and read
 * through the getter and setter.
 */
package com.calvario.sdk.hybridengine.log;

public class HDLogManager {
    public HDLogListener hdLogListener;
    public static HDLogManager instance;

    public static HDLogManager getInstance(){
        if (instance == null) {
            // The second null check inside the lock keeps two racing threads from each creating an
            // instance.
            synchronized (HDLogManager.class) {
                if (instance == null) {
                    instance = new HDLogManager();
                }
            }
        }
        return instance;
    }


    public interface HDLogListener{
        void log(String sence, String key, String value);
    }
    public HDLogListener getHdLogListener() {
        return hdLogListener;
    }

    public void setHdLogListener(HDLogListener hdLogListener) {
        this.hdLogListener = hdLogListener;
    }
}
