package com.calvario.sdk.http.http.client;

import android.text.TextUtils;

import sdk.http.HttpConfig;

import retrofit2.Retrofit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sdk.http.net.converter.ConverterFactory;

import client.HttpClients;

/**
 * Lazily builds and caches shared Retrofit instances, one per base URL source.
 */
public class ApiClient {
    public static final String TAG = "ApiClient";

    public static Retrofit defaultRetrofit;
    public static Retrofit secondaryRetrofit;
    public static Retrofit tertiaryRetrofit;
    public static Retrofit configuredRetrofit;

    
    public static String baseUrl;

    static {
        // Read once when the class loads, from HttpConfig's app id; later changes to the config
        // are not picked up here.
        baseUrl = getBaseUrl();
    }

    /**
     * Dropped at compile time; it only marks int parameters meant to take the TYPE_ constants
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType {
    }

    /**
     * online 环境
     */
    public static final int TYPE_ONLINE = 0;
    /**
     * 测试环境
     */
    public static final int TYPE_TEST = 1;
    /**
     * QA环境
     */
    public static final int TYPE_QA = 2;
    /**
     * dev环境
     */
    public static final int TYPE_DEV = 3;

  
    public static <T> T createService(Class<T> service) {
        // Built once under the class lock; resetConfiguredRetrofit makes the next call build it
        // again.
        if (configuredRetrofit == null) {
            synchronized (ApiClient.class) {
                if (configuredRetrofit == null) {
                    String appId = HttpConfig.getInstance().getToken();
                    // An empty token returns null and caches nothing, so a later call retries once
                    // the token is set.
                    if (TextUtils.isEmpty(appId)) {
                        return null;
                    }
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // The value from getToken is used as the base URL.
                    builder.baseUrl(appId);
                    builder.client(HttpClients.getModifiedClient());
                    builder.addConverterFactory(ConverterFactory.create());
                    configuredRetrofit = builder.build();
                }
            }
        }
        return configuredRetrofit.create(service);
    }

    public static <T> T createDefaultService(Class<T> service) {
        if (defaultRetrofit == null) {
            synchronized (ApiClient.class) {
                if (defaultRetrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // Retrofit rejects a null base URL, so this build throws if clearBaseUrl ran
                    // before the first call.
                    builder.baseUrl(baseUrl);
                    builder.client(HttpClients.getModifiedClient());
                    builder.addConverterFactory(ConverterFactory.create());
                    defaultRetrofit = builder.build();
                }
            }
        }
        return defaultRetrofit.create(service);
    }

    public static void resetSecondaryRetrofit() {
        secondaryRetrofit = null;
    }

    public static String getBaseUrl() {
        String appId = HttpConfig.getInstance().getAppId();
        return appId;
    }

    public static void resetTertiaryRetrofit() {
        tertiaryRetrofit = null;
    }

    public static void resetConfiguredRetrofit() {
        configuredRetrofit = null;
    }

    
    public static void clearBaseUrl(@ClientType int clientType) {
        baseUrl = null;
    }

    public static void onBaseUrlChanged(String url) {
        
    }

}
