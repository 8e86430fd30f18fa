/*
 * Holds process-wide HTTP settings in one lazily created instance: hosts, token, user and city
 * ids, an OSS app name, and pluggable filters. The nested Builder fills the host, token, id and
 * app-name fields of that same instance. The filters are set separately through setters and keep
 * their values across a build. Other code reads the settings through getInstance;
 * AbstractRpcExcutor, for one, consults the response filter on a 401 and the toast filter before
 * showing error toasts.
 */
package com.calvario.sdk.http;

import android.text.TextUtils;

import com.calvario.sdk.http.filter.ITokenFilter;

import filter.ActivityFilter;
import filter.PostFilter;
import filter.RequestDecorator;
import filter.RequestFilter;

public class HDHttpConfig {
    public static HDHttpConfig instance;

    public static HDHttpConfig getInstance(){
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (HDHttpConfig.class){
            if(instance==null)
                instance=new HDHttpConfig();
        }
        return instance;
    }

    /**
     * A service URL set on this machine (system property hdteach.serviceUrl, the backend
     * stand-in) serves every host, whichever host the caller builds the config with.
     */
    public static String serviceUrl(String url) {
        // System.getProperty returns null when the property is unset, and TextUtils.isEmpty treats
        // null and an empty string alike, so both cases return url unchanged, null included.
        String serviceUrl = System.getProperty("hdteach.serviceUrl");
        return TextUtils.isEmpty(serviceUrl) ? url : serviceUrl;
    }

    public String token;
    /**
     * 服务地址
     */
    public String baseUrl;

    public String baasUrl;
    /**
     * 图片等需要使用ip链接
     */
    public String IP;

    public String getoSSAppName() {
        return ossAppName;
    }

    /**
     * oss参数,需要的可以修改,每个APP建议必须传
     */
    public String ossAppName = "/comment";

    public String userId;

    public String cityId;
    /**
     * 请求HTTP自定义过滤器
     */
    public RequestDecorator iHeaderFilter;

    public RequestFilter iEncryptFilter;

    /**
     * AbstractRpcExcutor consults this on 401 responses, passing the activity and the response.
     */
    public ActivityFilter iResponseFilter;

    /**
     * AbstractRpcExcutor passes it the error code before an error toast; returning true suppresses
     * that toast.
     */
    public PostFilter iToastFilter;

    public ITokenFilter iTokenFilter;

    public String getToken() {
        // A token filter's JWT wins even if it is null or empty; the stored token is used only
        // when no filter is set.
        if(iTokenFilter!=null)
            return iTokenFilter.getJwtToken();
        return token;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getIP() {
        return IP;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaasUrl() {
        return baasUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public RequestDecorator getiHeaderFilter() {
        return iHeaderFilter;
    }

    public void setiHeaderFilter(RequestDecorator iHeaderFilter) {
        this.iHeaderFilter = iHeaderFilter;
    }

    public RequestFilter getiEncryptFilter() {
        return iEncryptFilter;
    }

    public void setiEncryptFilter(RequestFilter iEncryptFilter) {
        this.iEncryptFilter = iEncryptFilter;
    }

    public ActivityFilter getiResponseFilter() {
        return iResponseFilter;
    }

    public void setiResponseFilter(ActivityFilter iResponseFilter) {
        this.iResponseFilter = iResponseFilter;
    }

    public ITokenFilter getTokenFilter() {
        return iTokenFilter;
    }

    public void setTokenFilter(ITokenFilter iTokenFilter) {
        this.iTokenFilter = iTokenFilter;
    }

    public PostFilter getiToastFilter() {
        return iToastFilter;
    }

    public void setiToastFilter(PostFilter iToastFilter) {
        this.iToastFilter = iToastFilter;
    }

    public static class Builder {
        public String token;
        public String baseUrl;
        public String IP;
        public String userId;
        public String cityId;
        /**
         * This matches the config field's default, so build keeps "/comment" unless setOSSAppName
         * is called; setting null stores null.
         */
        public String ossAppName = "/comment";

        public String baasUrl;
        /**
         * Each setter returns this so calls chain and end with build.
         */
        public Builder setBaasUrl(String baasUrl){
            this.baasUrl = baasUrl;
            return this;
        }
        public Builder setToken(String token){
            this.token = token;
            return this;
        }

        public Builder setBaseUrl(String url){
            this.baseUrl = url;
            return this;
        }

        public Builder setIP(String ip){
            this.IP=ip;
            return this;
        }
        public Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public Builder setCityId(String cityId){
            this.cityId = cityId;
            return this;
        }

        public Builder setOSSAppName(String appName){
            this.ossAppName = appName;
            return this;
        }


        public HDHttpConfig build(){
            // build writes into the shared singleton rather than creating a new config. Every
            // field is overwritten, including with null for values never set on this Builder; the
            // three hosts become the service URL when one is set on this machine.
            HDHttpConfig.getInstance().token=this.token;
            HDHttpConfig.getInstance().baseUrl=serviceUrl(this.baseUrl);
            HDHttpConfig.getInstance().IP=serviceUrl(IP);
            HDHttpConfig.getInstance().userId=userId;
            HDHttpConfig.getInstance().cityId =cityId;
            HDHttpConfig.getInstance().ossAppName=ossAppName;
            HDHttpConfig.getInstance().baasUrl=serviceUrl(baasUrl);
            // The singleton itself is returned, so callers and later getInstance calls see the
            // same object.
            return HDHttpConfig.getInstance();
        }
    }

}
