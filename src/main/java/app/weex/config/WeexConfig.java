package app.weex.config;

public class WeexConfig {

    public static final String TAG = "b";

    public WeexNavigationCallback callback;
    public String baseUrl;
    public static WeexConfig instance;

    /**
     * Returns null until getInstance has been called.
     */
    public static WeexConfig peekInstance() {
        return instance;
    }

    public static WeexConfig getInstance() {
        if (instance == null) {
            synchronized (WeexConfig.class) {
                instance = new WeexConfig();
            }
        }
        return instance;
    }

    public WeexNavigationCallback getCallback() {
        return callback;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * build writes into the shared singleton, so each build replaces the previous callback and
     * leaves baseUrl unchanged.
     */
    public static class Builder {
        public WeexNavigationCallback callback;

        public Builder setCallback(WeexNavigationCallback callback) {
            this.callback = callback;
            return this;
        }

        public WeexConfig build() {
            WeexConfig.getInstance();
            WeexConfig.peekInstance().callback = callback;
            return WeexConfig.peekInstance();
        }
    }

}
