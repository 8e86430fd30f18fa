package sdk.http;

import filter.ActivityFilter;
import filter.PostFilter;
import filter.RequestDecorator;
import filter.RequestFilter;

/**
 * Shared HTTP settings. build() writes only the string fields. The handlers and httpSettings are
 * set through their own setters and keep their values across a rebuild.
 */
public class HttpConfig {
    public String baseUrl;
    public String token;
    public String appId;
    public String userId;
    public String deviceId;
    /**
     * The builder holds the same default, so build() keeps "/comment" unless withCommentPath is
     * called.
     */
    public String commentPath = "/comment";

    public static HttpConfig instance;

    public RequestFilter httpSettings;

    public RequestDecorator errorHandler;
    public ActivityFilter unauthorizedHandler;
    public PostFilter responseFilter;

    public String getToken() {
        return token;
    }

    public String getCommentPath() {
        return commentPath;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the instance without creating it. It is null until getInstance() or build() has run.
     */
    public static HttpConfig peekInstance() {
        return instance;
    }

    /**
     * Creates the shared instance on first use. Later calls return that same object.
     */
    public static HttpConfig getInstance() {
        if (instance == null) {
            synchronized (HttpConfig.class) {
                instance = new HttpConfig();
            }
        }
        return instance;
    }

    public static class HttpConfigBuilder {
        public String baseUrl;
        public String token;
        public String appId;
        public String userId;
        public String deviceId;
        public String commentPath = "/comment";

        public HttpConfigBuilder withBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public HttpConfigBuilder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;


        }

        public HttpConfigBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        public HttpConfigBuilder withCommentPath(String commentPath) {
            this.commentPath = commentPath;
            return this;
        }

        public HttpConfigBuilder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public HttpConfigBuilder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Copies every builder field onto the shared instance. Fields not set on this builder
         * overwrite earlier values with null, except commentPath, which falls back to its default.
         */
        public HttpConfig build() {
            HttpConfig.getInstance();
            setBaseUrl(HttpConfig.peekInstance(), baseUrl);
            setToken(HttpConfig.peekInstance(), token);
            setAppId(HttpConfig.peekInstance(), appId);
            setUserId(HttpConfig.peekInstance(), userId);
            setDeviceId(HttpConfig.peekInstance(), deviceId);
            setCommentPath(HttpConfig.peekInstance(), commentPath);
            return HttpConfig.peekInstance();
        }
    }

    public RequestDecorator getErrorHandler() {
        return errorHandler;
    }

    /**
     * RpcAction consults this for 401 responses. When it is null, those responses produce no
     * callback at all.
     */
    public ActivityFilter getUnauthorizedHandler() {
        return unauthorizedHandler;
    }

    /**
     * RpcAction passes the error code to postFilter. A true result suppresses only the toast,
     * because onError has already been sent by then.
     */
    public PostFilter getResponseFilter() {
        return responseFilter;
    }

    /**
     * Each static setter returns the value it stored, as do the ones below.
     */
    public static String setDeviceId(HttpConfig core, String value) {
        core.deviceId = value;
        return value;
    }

    public static String setBaseUrl(HttpConfig core, String value) {
        core.baseUrl = value;
        return value;
    }

    public static String setToken(HttpConfig core, String value) {
        core.token = value;
        return value;
    }

    public static String setAppId(HttpConfig core, String value) {
        core.appId = value;
        return value;
    }

    public static String setUserId(HttpConfig core, String value) {
        core.userId = value;
        return value;
    }

    public static String setCommentPath(HttpConfig core, String value) {
        core.commentPath = value;
        return value;
    }

    public void setErrorHandler(RequestDecorator errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setUnauthorizedHandler(ActivityFilter unauthorizedHandler) {
        this.unauthorizedHandler = unauthorizedHandler;
    }

    public void setResponseFilter(PostFilter responseFilter) {
        this.responseFilter = responseFilter;
    }

    public RequestFilter getHttpSettings() {
        return httpSettings;
    }

    public void setHttpSettings(RequestFilter httpSettings) {
        this.httpSettings = httpSettings;
    }
}
