package com.calvario.client.manager;

public class HDSSLManager {
    public static HDSSLManager instance = null;

    public HDSSLManager() {}

    public static HDSSLManager getInstance() {
        if (instance == null) {
            synchronized (HDSSLManager.class) {
                instance = new HDSSLManager();
            }
        }
        return instance;
    }
}
