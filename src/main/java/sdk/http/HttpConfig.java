/*
 * Exposes one shared HttpConfig whose getters and setters read and write the HDHttpConfig
 * singleton, except appId, which lives on this object. HttpConfigBuilder gathers strings, and
 * build() pushes each one through a static setter, then returns the lazily created instance.
 * RpcAction reads the unauthorized handler and the response filter from here while handling failed
 * responses.
 */
package sdk.http;

import com.calvario.sdk.http.HDHttpConfig;

import filter.ActivityFilter;
import filter.PostFilter;
import filter.RequestDecorator;
import filter.RequestFilter;

/**
 * Shared HTTP settings, held in HDHttpConfig: base URL, token, user, city, comment path (OSS app
 * name) and the filters are the same values under both names. build() writes only the string
 * fields. The handlers and httpSettings are set through their own setters and keep their values
 * across a rebuild.
 */
public class HttpConfig {
    /**
     * The only setting kept on this object itself; every other getter delegates to HDHttpConfig.
     */
    public String appId;

    /**
     * Volatile for the double-checked locking in getInstance, so other threads see a fully built
     * object.
     */
    public static volatile HttpConfig instance;

    public String getToken() {
        return HDHttpConfig.getInstance().getToken();
    }

    /**
     * Reads the same HDHttpConfig field that setCommentPath writes, so this returns the comment
     * path set by the builder.
     */
    public String getCommentPath() {
        return HDHttpConfig.getInstance().getoSSAppName();
    }

    public String getCityId() {
        return HDHttpConfig.getInstance().getCityId();
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return HDHttpConfig.getInstance().getBaseUrl();
    }

    public String getUserId() {
        return HDHttpConfig.getInstance().getUserId();
    }

    public static HttpConfig peekInstance() {
        return instance;
    }

    public static HttpConfig getInstance() {
        if (instance == null) {
            synchronized (HttpConfig.class) {
                if (instance == null) {
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public static class HttpConfigBuilder {
        public String baseUrl;
        public String token;
        public String appId;
        public String userId;
        public String cityId;
        /**
         * Defaults to "/comment", so a build without withCommentPath still writes this value
         * rather than null.
         */
        public String commentPath = "/comment";

        public HttpConfigBuilder withBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public HttpConfigBuilder withCityId(String cityId) {
            this.cityId = cityId;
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
         * Every call overwrites all six values on the shared config. It writes null for any field
         * the builder never set, except commentPath, which keeps its default.
         */
        public HttpConfig build() {
            HttpConfig.getInstance();
            setBaseUrl(HttpConfig.peekInstance(), baseUrl);
            setToken(HttpConfig.peekInstance(), token);
            setAppId(HttpConfig.peekInstance(), appId);
            setUserId(HttpConfig.peekInstance(), userId);
            setCityId(HttpConfig.peekInstance(), cityId);
            setCommentPath(HttpConfig.peekInstance(), commentPath);
            return HttpConfig.peekInstance();
        }
    }

    /**
     * Each handler getter and setter pair maps to a differently named HDHttpConfig filter: error
     * handler to header filter, unauthorized handler to response filter, response filter to toast
     * filter, and httpSettings to encrypt filter.
     */
    public RequestDecorator getErrorHandler() {
        return HDHttpConfig.getInstance().getiHeaderFilter();
    }

    /**
     * RpcAction calls matches on this handler for HTTP 401 responses; a null handler makes a 401
     * produce no callback at all.
     */
    public ActivityFilter getUnauthorizedHandler() {
        return HDHttpConfig.getInstance().getiResponseFilter();
    }

    public PostFilter getResponseFilter() {
        return HDHttpConfig.getInstance().getiToastFilter();
    }

    /**
     * These static setters ignore the core argument and write HDHttpConfig directly; only setAppId
     * uses core.
     */
    public static String setCityId(HttpConfig core, String value) {
        HDHttpConfig.getInstance().cityId = value;
        return value;
    }

    public static String setBaseUrl(HttpConfig core, String value) {
        // Stores the result of HDHttpConfig.serviceUrl(value), not the raw value, yet returns the
        // raw value, so getBaseUrl may differ from what was passed.
        HDHttpConfig.getInstance().baseUrl = HDHttpConfig.serviceUrl(value);
        return value;
    }

    public static String setToken(HttpConfig core, String value) {
        HDHttpConfig.getInstance().token = value;
        return value;
    }

    public static String setAppId(HttpConfig core, String value) {
        core.appId = value;
        return value;
    }

    public static String setUserId(HttpConfig core, String value) {
        HDHttpConfig.getInstance().userId = value;
        return value;
    }

    public static String setCommentPath(HttpConfig core, String value) {
        HDHttpConfig.getInstance().ossAppName = value;
        return value;
    }

    public void setErrorHandler(RequestDecorator errorHandler) {
        HDHttpConfig.getInstance().setiHeaderFilter(errorHandler);
    }

    public void setUnauthorizedHandler(ActivityFilter unauthorizedHandler) {
        HDHttpConfig.getInstance().setiResponseFilter(unauthorizedHandler);
    }

    public void setResponseFilter(PostFilter responseFilter) {
        HDHttpConfig.getInstance().setiToastFilter(responseFilter);
    }

    public RequestFilter getHttpSettings() {
        return HDHttpConfig.getInstance().getiEncryptFilter();
    }

    public void setHttpSettings(RequestFilter httpSettings) {
        HDHttpConfig.getInstance().setiEncryptFilter(httpSettings);
    }
}
