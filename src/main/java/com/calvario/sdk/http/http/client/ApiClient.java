/*
 * Builds and caches Retrofit instances for the SDK's hosts and hands out service proxies from
 * them. Each factory method checks its static cache and builds the instance under the class lock
 * on a miss. Every build uses the OkHttp client from AndroidOkHttpClient.getDNSInstance, the
 * converter factory, and a callback executor that posts to the main thread. createService and
 * createBaasApi read their URL from HDHttpConfig at build time and return null while it is empty.
 * createDefaultService instead uses the URL captured when the class loaded, and the reset methods
 * drop a cached instance so the next call rebuilds it.
 */
package com.calvario.sdk.http.http.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvario.sdk.http.HDHttpConfig;

import retrofit2.Retrofit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

import sdk.http.net.converter.ConverterFactory;

public class ApiClient {
    public static final String TAG = "ApiClient";

    public static Retrofit defaultRetrofit;
    public static Retrofit secondaryRetrofit;
    public static Retrofit tertiaryRetrofit;
    /**
     * Volatile so that the unlocked check in createService sees a fully built instance once
     * another thread has published it.
     */
    public static volatile Retrofit configuredRetrofit;

    
    /**
     * createDefaultService builds from this field, so clearing it or changing the config
     * afterwards does not change a defaultRetrofit that is already cached.
     */
    public static String baseUrl;

    /**
     * Retrofit delivers callbacks on this, so executors get their results on the UI thread.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        // Bound to the main looper, so post queues each callback there even when execute is called
        // from the main thread itself.
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    static {
        // Read once when the class loads, from HDHttpConfig's base URL; later changes to the
        // config are not picked up here.
        baseUrl = getBaseUrl();
    }

    /**
     * Source-only marker with no members; it tags clearBaseUrl's parameter and is dropped at
     * compile time.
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
        // Reads the volatile field once into a local, so the fast path does a single read and the
        // value checked is the value used.
        Retrofit retrofit = configuredRetrofit;
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                retrofit = configuredRetrofit;
                // Second check inside the lock: a thread that waited here while another thread
                // built the instance reuses it instead of building again.
                if (retrofit == null) {
                    String configuredBaseUrl = HDHttpConfig.getInstance().getBaseUrl();
                    // An empty base URL returns null and caches nothing, so a later call retries
                    // once the URL is set.
                    if (TextUtils.isEmpty(configuredBaseUrl)) {
                        return null;
                    }
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(configuredBaseUrl);
                    builder.client(AndroidOkHttpClient.getDNSInstance());
                    builder.addConverterFactory(ConverterFactory.create());
                    builder.callbackExecutor(MAIN_THREAD);
                    retrofit = builder.build();
                    configuredRetrofit = retrofit;
                }
            }
        }
        // Each call creates a fresh proxy for the interface; only the Retrofit instance behind it
        // is shared.
        return retrofit.create(service);
    }

    public static <T> T createDefaultService(Class<T> service) {
        // Same double-checked build as createService, but from the class-load baseUrl and with no
        // empty-URL check.
        if (defaultRetrofit == null) {
            synchronized (ApiClient.class) {
                if (defaultRetrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(baseUrl);
                    builder.client(AndroidOkHttpClient.getDNSInstance());
                    builder.addConverterFactory(ConverterFactory.create());
                    builder.callbackExecutor(MAIN_THREAD);
                    defaultRetrofit = builder.build();
                }
            }
        }
        return defaultRetrofit.create(service);
    }

    /**
     * Like createService, on the Baas host (HDHttpConfig's baas URL), cached in secondaryRetrofit.
     */
    public static <T> T createBaasApi(Class<T> service) {
        if (secondaryRetrofit == null) {
            synchronized (ApiClient.class) {
                if (secondaryRetrofit == null) {
                    String baasUrl = HDHttpConfig.getInstance().getBaasUrl();
                    if (TextUtils.isEmpty(baasUrl)) {
                        return null;
                    }
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(baasUrl);
                    builder.client(AndroidOkHttpClient.getDNSInstance());
                    builder.addConverterFactory(ConverterFactory.create());
                    builder.callbackExecutor(MAIN_THREAD);
                    secondaryRetrofit = builder.build();
                }
            }
        }
        return secondaryRetrofit.create(service);
    }

    /**
     * The next createBaasApi call rebuilds from whatever Baas URL HDHttpConfig holds at that time.
     */
    public static void resetSecondaryRetrofit() {
        secondaryRetrofit = null;
    }

    public static String getBaseUrl() {
        return HDHttpConfig.getInstance().getBaseUrl();
    }

    /**
     * No method in this class assigns tertiaryRetrofit a value, so this only clears the field.
     */
    public static void resetTertiaryRetrofit() {
        tertiaryRetrofit = null;
    }

    /**
     * The next createService call re-reads HDHttpConfig's base URL and builds a new instance.
     */
    public static void resetConfiguredRetrofit() {
        configuredRetrofit = null;
    }

    
    /**
     * clientType is not read; the call only nulls baseUrl, and a defaultRetrofit already built
     * keeps its old host.
     */
    public static void clearBaseUrl(@ClientType int clientType) {
        baseUrl = null;
    }

    public static void onBaseUrlChanged(String url) {
        
    }

}
