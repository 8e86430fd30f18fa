/*
 * Builds OkHttp clients that share one TLS setup: the platform trust store plus
 * PlatformHostnameVerifier. getDNSInstance, getWeexClient and getUserAgentClient also add an
 * interceptor that signs outgoing requests through encrypt; getInstance does not. Three clients
 * are cached in volatile static fields with double-checked locking on the class, while
 * getUserAgentClient builds a new client on each call. The token is read from CacheHelper at each
 * signing step, so a changed token takes effect on the next request without rebuilding any client.
 */
package com.calvario.sdk.http.http.client;

import android.text.TextUtils;

import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.sdk.http.monitor.OkHttp3NetworkMonitorInterceptor;
import com.calvario.sdk.util.cache.CacheHelper;

import app.util2.SignUtils;
import net.PlatformHostnameVerifier;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Factories for OkHttp clients with 12-second timeouts, platform certificate trust and
 * PlatformHostnameVerifier. Requests not marked REQUEST_TYPE: NORMAL are signed with the cached token.
 */
public class AndroidOkHttpClient {
    /**
     * Cache key that getToken reads the token from.
     */
    public static final String USER_TOKEN_KEY = "JwtToken";
    /**
     * Each cached client is assigned once under the class lock; volatile lets the unlocked first
     * null check see a fully built client.
     */
    public static volatile  OkHttpClient     singleton;
    public static volatile  OkHttpClient     dnsSingleton;
    public static volatile  OkHttpClient     weexSingleton;

    // Trust manager backed by the platform's default certificate store
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        // Initializing the factory with a null KeyStore loads the system's default trust store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // The first manager is cast to X509TrustManager; if the cast or lookup throws, each
        // caller's empty catch leaves its builder without the custom socket factory and hostname
        // verifier.
        return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    public static OkHttpClient getInstance() {
        if (singleton == null) {
            synchronized (AndroidOkHttpClient.class) {
                // Second check under the lock: another thread may have built the client while this
                // one waited.
                if (singleton != null) {
                    return singleton;
                }
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                client.connectTimeout(12, TimeUnit.SECONDS);
                client.readTimeout(12, TimeUnit.SECONDS);
                client.writeTimeout(12, TimeUnit.SECONDS);
                // Everything up to the monitor interceptor sits in this try, so a TLS failure also
                // skips the monitor and yields a client with only the timeouts.
                try {
                    final X509TrustManager finalTmpTrustManager = platformTrustManager();
                    TrustManager[]    trustManagers;
                    trustManagers = new TrustManager[]{finalTmpTrustManager};
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, trustManagers, new SecureRandom());
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    client.hostnameVerifier(new PlatformHostnameVerifier());
                    client.sslSocketFactory(sslSocketFactory, finalTmpTrustManager);
                    client.addInterceptor(new OkHttp3NetworkMonitorInterceptor());
                } catch (Exception e) {
                }

                singleton = client.build();
            }
        }
        return singleton;
    }

    /**
     * Never returns null; a missing cache entry becomes "", so signing still runs with an empty
     * token.
     */
    public static String getToken() {
        String token = CacheHelper.getStringCache(USER_TOKEN_KEY);
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * Appends the token pair, e.g. "a=1" with token "t" gives "a=1&token=t", or "a=1&token=" when
     * no token is cached.
     */
    public static String splicingParams(String params) {
        return new StringBuffer(params).append("&token=").append(getToken()).toString();
    }

    /**
     * Signs a request. GET: the query is replaced by SignUtils.appendSignParam over query and token, and
     * the path is kept. Other methods: the body text is used to compute a sign parameter appended
     * to the URL.
     */
    public static Request encrypt(Request request) throws IOException {
        String method = request.method();
        String url = request.url().toString();

        if (TextUtils.equals("GET", method)) {
            String sign = SignUtils.appendSignParam(getQueryParams(url), getToken());
            StringBuffer getStringBuffer = new StringBuffer(getUrlTag(url));
            getStringBuffer.append("?").append(sign);
            Request.Builder tempRequest = request.newBuilder().url(getStringBuffer.toString());
            return tempRequest.build();
        } else {
            // A non-GET request without a body, such as HEAD, is returned unchanged.
            final RequestBody requestBody = request.body();
            if (requestBody == null) {
                return request;
            }
            final Buffer buffer = new Buffer();
            // The body is written out only to obtain its text for the sign; the request keeps its
            // body object.
            requestBody.writeTo(buffer);

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // charset(default) returns the default when the content type names no charset, so
                // UTF-8 applies unless the body states otherwise.
                charset = contentType.charset(Charset.forName("UTF-8"));
            }

            String paramsJson = buffer.readString(charset);
            Request.Builder builder = request.newBuilder();
            // Form bodies are rebuilt with the same encoded pairs plus a token pair; the sign
            // covers the form text before the token was added, e.g. form a=1 is signed from "a=1"
            // and sent as "a=1&token=t".
            if (request.body() instanceof FormBody) {

                FormBody.Builder newFormBody = new FormBody.Builder();
                FormBody oidFormBody = (FormBody) request.body();
                for (int i = 0; i < oidFormBody.size(); i++) {
                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
                }
                newFormBody.addEncoded("token", getToken());
                // "?" starts a query when the URL has none; otherwise "&" joins the sign to the
                // existing query.
                builder.url(request.url() + (request.url().query() == null ? "?" : "&") + "sign=" + SignUtils.makeSign(paramsJson, getToken()));
                builder.method(request.method(), newFormBody.build());
            } else if (request.body() instanceof okhttp3.RequestBody) {
                final RequestBody copy = request.body();
                final Buffer nBuffer = new Buffer();
                try {
                    copy.writeTo(nBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Charset charset1 = Charset.forName("UTF-8");
                MediaType contentType1 = copy.contentType();
                if (contentType != null) {
                    charset1 = contentType1.charset(Charset.forName("UTF-8"));
                }

                String params = nBuffer.readString(charset1);
                // Since getToken returns "" rather than null, this runs for every non-form body.
                if (getToken() != null) {
                    String[] temp = SignUtils.signParams(params, getToken());
                    // signParams returns an array whose element at index 1 becomes the sign value.
                    builder.url(request.url() + (request.url().query() == null ? "?" : "&") + "sign=" + temp[1]);
                }
            }
            return builder.build();
        }
    }

    /**
     * Returns the text between the first and second '?', e.g. "h/p?a=1" gives "a=1"; the -1 limit
     * keeps a trailing empty part, so "h/p?" yields "" instead of an index error.
     */
    public static String getQueryParams(String params) {
        String qParams = "";
        if (!TextUtils.isEmpty(params) && params.contains("?")) {
            qParams = params.split("\\?", -1)[1];
        }
        return qParams;
    }

    /**
     * Returns everything before the first '?', or the input itself (even null or empty) when there
     * is no '?'.
     */
    public static String getUrlTag(String params) {
        String urlTag = params;
        if (!TextUtils.isEmpty(params) && params.contains("?")) {
            urlTag = params.split("\\?")[0];
        }
        return urlTag;
    }

    public static OkHttpClient getDNSInstance() {
        if (dnsSingleton == null) {
            synchronized (AndroidOkHttpClient.class) {
                if (dnsSingleton != null) {
                    return dnsSingleton;
                }
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                // Here the header filter runs before signing, so signing sees any headers the
                // filter adds, including a REQUEST_TYPE header.
                client.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        try {
                            if (HDHttpConfig.getInstance().getiHeaderFilter() != null) {
                                Request.Builder builder = request.newBuilder();
                                HDHttpConfig.getInstance().getiHeaderFilter().decorate(request, builder);
                                request = builder.build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only an exact "NORMAL" value skips signing; a missing REQUEST_TYPE
                        // header is null, so those requests are signed too.
                        if (!TextUtils.equals(request.header("REQUEST_TYPE"), "NORMAL")) {
                            Request copy = encrypt(request);
                            return chain.proceed(copy);
                        } else {
                            return chain.proceed(request);
                        }
                    }
                });

                client.connectTimeout(12, TimeUnit.SECONDS);
                client.readTimeout(12, TimeUnit.SECONDS);
                client.writeTimeout(12, TimeUnit.SECONDS);
                // Added after the signing interceptor, so the monitor sees the signed request;
                // application interceptors run in the order they are added.
                client.addInterceptor(new OkHttp3NetworkMonitorInterceptor());
                try {
                    final X509TrustManager finalTmpTrustManager = platformTrustManager();
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{finalTmpTrustManager}, new SecureRandom());
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    client.hostnameVerifier(new PlatformHostnameVerifier());
                    client.sslSocketFactory(sslSocketFactory, finalTmpTrustManager);
                } catch (Exception e) {
                }
                dnsSingleton = client.build();
            }
        }
        return dnsSingleton;
    }

    /**
     * Signing client, built once into weexSingleton. Here signing runs before the header filter.
     */
    public static OkHttpClient getWeexClient() {
        if (weexSingleton == null) {
            synchronized (AndroidOkHttpClient.class) {
                if (weexSingleton != null) {
                    return weexSingleton;
                }
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                client.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Signing runs before the filter, so a REQUEST_TYPE header the filter adds
                        // cannot stop signing, and the filter sees the signed URL.
                        if (!TextUtils.equals(request.header("REQUEST_TYPE"), "NORMAL")) {
                            request = encrypt(request);
                        }
                        try {
                            if (HDHttpConfig.getInstance().getiHeaderFilter() != null) {
                                Request.Builder builder = request.newBuilder();
                                HDHttpConfig.getInstance().getiHeaderFilter().decorate(request, builder);
                                request = builder.build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return chain.proceed(request);
                    }
                });
                client.connectTimeout(12, TimeUnit.SECONDS);
                client.readTimeout(12, TimeUnit.SECONDS);
                client.writeTimeout(12, TimeUnit.SECONDS);
                client.addInterceptor(new OkHttp3NetworkMonitorInterceptor());
                try {
                    final X509TrustManager finalTmpTrustManager = platformTrustManager();
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{finalTmpTrustManager}, new SecureRandom());
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    client.hostnameVerifier(new PlatformHostnameVerifier());
                    client.sslSocketFactory(sslSocketFactory, finalTmpTrustManager);
                } catch (Exception e) {
                }
                weexSingleton = client.build();
            }
        }
        return weexSingleton;
    }

    /**
     * Builds a new client on every call. Signs first, then sets User-Agent when the provider
     * returns a non-empty value. This is the only client here that sets its DNS (the system one).
     */
    public static OkHttpClient getUserAgentClient(final UserAgentProvider userAgent) {
        // Each call returns a separate client with its own builder defaults, so nothing is shared
        // between calls except the static TLS helpers.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                // Same exact-match rule as the cached clients: any value other than "NORMAL" leads
                // to signing.
                if (!TextUtils.equals(request.header("REQUEST_TYPE"), "NORMAL")) {
                    request = encrypt(request);
                }

                Request.Builder builder = request.newBuilder();
                try {
                    // A null provider, an empty value or an exception from the provider leaves any
                    // existing User-Agent header unchanged.
                    if (userAgent != null) {
                        String userAgent1 = userAgent.userAgent();
                        if (!TextUtils.isEmpty(userAgent1)) {
                            // header() replaces any User-Agent already on the request instead of
                            // adding a second one.
                            builder.header("User-Agent", userAgent1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return chain.proceed(builder.build());
            }
        });

        client.connectTimeout(12, TimeUnit.SECONDS);
        client.readTimeout(12, TimeUnit.SECONDS);
        client.writeTimeout(12, TimeUnit.SECONDS);
        client.addInterceptor(new OkHttp3NetworkMonitorInterceptor());
        try {
            final X509TrustManager finalTmpTrustManager = platformTrustManager();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{finalTmpTrustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            client.hostnameVerifier(new PlatformHostnameVerifier());
            client.sslSocketFactory(sslSocketFactory, finalTmpTrustManager);
            // Set inside the try, so a TLS failure also skips this DNS setting.
            client.dns(Dns.SYSTEM);
        } catch (Exception e) {
        }
        OkHttpClient okHttpClient = client.build();
        return okHttpClient;
    }


    /**
     * Queried on every request, so the User-Agent can change between calls without rebuilding the
     * client.
     */
    public interface UserAgentProvider {
        public String userAgent();
    }
}
