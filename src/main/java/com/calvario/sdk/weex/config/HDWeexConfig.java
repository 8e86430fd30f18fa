/*
 * Holds process-wide Weex settings in one lazily created singleton: a navigation callback, the
 * name of an asset that WeexVersionManager reads as the preset page config in the QA environment,
 * and a test URL. The nested Builder collects values and writes them into that shared instance.
 */
package com.calvario.sdk.weex.config;

import app.weex.config.WeexNavigationCallback;

public class HDWeexConfig {
    public static final String TAG = "HDWeexConfig";
    public static volatile HDWeexConfig instance = null;

    public String testUrl;

    /**
     * Uses double-checked locking on the class; the volatile field makes the finished object
     * visible to other threads.
     */
    public static HDWeexConfig getInstance() {
        if (instance == null) {
            synchronized (HDWeexConfig.class) {
                if (instance == null) {
                    instance = new HDWeexConfig();
                }
            }
        }
        return instance;
    }

    public WeexNavigationCallback weexListener;
    public String qaWeexConfig;

    public String getQaWeexConfig() {
        return qaWeexConfig;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public WeexNavigationCallback getWeexListener() {
        return weexListener;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public static class Builder {

        public WeexNavigationCallback weexListener;
        public String qaWeexConfig;

        public Builder() {
        }

        public Builder setQaWeexConfig(String qaWeexConfig) {
            this.qaWeexConfig = qaWeexConfig;
            return this;
        }

        public Builder setWeexListener(WeexNavigationCallback listener) {
            this.weexListener = listener;
            return this;
        }

        /**
         * Returns the singleton rather than a new object, so each build overwrites the shared
         * fields, writing null for any setter that was not called.
         */
        public HDWeexConfig build() {
            HDWeexConfig weexConfig = HDWeexConfig.getInstance();
            weexConfig.weexListener = weexListener;
            weexConfig.qaWeexConfig = qaWeexConfig;
            return weexConfig;
        }

    }

}
