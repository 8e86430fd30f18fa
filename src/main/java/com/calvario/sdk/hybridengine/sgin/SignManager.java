/*
 * Process-wide holder of the host's SignListener. It stays null until setSignListener is called.
 */
package com.calvario.sdk.hybridengine.sgin;

/**
 * Holds the host's sign listener for SignHybrid.
 */
public class SignManager {

    public static volatile SignManager instance;

    public SignListener signListener;

    public static SignManager getInstance() {
        // Double-checked locking on the class, with the volatile field, so only one instance is
        // created.
        if (instance == null) {
            synchronized (SignManager.class) {
                if (instance == null) {
                    instance = new SignManager();
                }
            }
        }
        return instance;
    }

    public SignListener getSignListener() {
        return signListener;
    }

    public void setSignListener(SignListener listener) {
        signListener = listener;
    }
}
