/*
 * Offers a process-wide singleton that keeps no state of its own and forwards its getters and
 * setters to HDWeexConfig. Builder.build installs the navigation callback, and getCallback then
 * returns it.
 */
package app.weex.config;

import com.calvario.sdk.weex.config.HDWeexConfig;

/**
 * The callback and base URL are kept in HDWeexConfig (callback = weexListener, base URL = testUrl),
 * which the Weex router and pages read.
 */
public class WeexConfig {

    public static final String TAG = "b";

    public static volatile WeexConfig instance;

    /**
     * Returns null until getInstance or build has run; it never creates the instance.
     */
    public static WeexConfig peekInstance() {
        return instance;
    }

    public static WeexConfig getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (WeexConfig.class) {
                if (instance == null) {
                    instance = new WeexConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Read fresh on each call, so a callback set elsewhere in HDWeexConfig shows up here.
     */
    public WeexNavigationCallback getCallback() {
        return HDWeexConfig.getInstance().getWeexListener();
    }

    public String getBaseUrl() {
        return HDWeexConfig.getInstance().getTestUrl();
    }

    public void setBaseUrl(String baseUrl) {
        HDWeexConfig.getInstance().setTestUrl(baseUrl);
    }

    public static class Builder {
        public WeexNavigationCallback callback;

        public Builder setCallback(WeexNavigationCallback callback) {
            this.callback = callback;
            return this;
        }

        public WeexConfig build() {
            WeexConfig.getInstance();
            // Each build overwrites the shared callback for every user. If setCallback was never
            // called, it writes null.
            HDWeexConfig.getInstance().weexListener = callback;
            return WeexConfig.peekInstance();
        }
    }

}
