/*
 * Provides one lazily created shared instance through double-checked locking; the class holds no
 * other state or behavior.
 */
package com.calvario.client.manager;

public class HDSSLManager {
    public static volatile HDSSLManager instance = null;

    public HDSSLManager() {}

    public static HDSSLManager getInstance() {
        if (instance == null) {
            synchronized (HDSSLManager.class) {
                if (instance == null) {
                    instance = new HDSSLManager();
                }
            }
        }
        return instance;
    }
}
