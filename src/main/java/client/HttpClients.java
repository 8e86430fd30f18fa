/*
 * Builds the OkHttp clients the program uses and signs requests with a cached token. Three clients
 * are created lazily, once each, and kept in volatile static fields using double-checked locking
 * on HttpClients.class; the User-Agent client is built anew on every call. Every client uses
 * 12-second timeouts, a trust manager that hands each check to the platform's default X509 trust
 * manager, and the platform hostname verifier. The signing, modified and User-Agent clients pass
 * each request whose REQUEST_TYPE header is not NORMAL through buildSignedRequest. That method
 * reads the token from CacheValues and rewrites the URL or form body using SignUtils.
 */
package client;

import android.text.TextUtils;

import app.util2.SignUtils;
import cache.CacheValues;

import sdk.http.HttpConfig;
import sdk.http.log.LogInterceptor;
import net.EmptyDns;
import net.PlatformHostnameVerifier;
import net.RequestTypes;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpClients {

    /**
     * Cache key under which getToken looks up the token.
     */
    public static final String jwtTokenKey = "JwtToken";

    /**
     * Entry point that the interceptors call; it only delegates to buildSignedRequest.
     */
    public static Request signRequest(Request request) throws IOException {
        return buildSignedRequest(request);
    }

    /**
     * Written once inside the synchronized block; volatile lets other threads see the finished
     * client without taking the lock.
     */
    public static volatile OkHttpClient defaultClient;

    /**
     * 不修改请求内容的client
     */
    public static OkHttpClient getDefaultClient() {
        // The unlocked test keeps later calls cheap, and the second test inside the lock stops two
        // threads that both saw null from building two clients.
        if (null == defaultClient) {
            synchronized (HttpClients.class) {
                if (null != defaultClient) {
                    return defaultClient;
                }
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                //设置超时
                builder.connectTimeout(12, TimeUnit.SECONDS);
                // Connect, read and write each get their own 12-second limit.
                builder.readTimeout(12, TimeUnit.SECONDS);
                builder.writeTimeout(12, TimeUnit.SECONDS);

                //使用系统默认的证书校验
                final X509TrustManager trustManager =
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                // The platform trust manager is looked up again on every check, so
                                // a lookup failure surfaces as a CertificateException and fails
                                // that handshake.
                                systemTrustManager().checkClientTrusted(chain, authType);
                            }

                            @Override
                            public void checkServerTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                systemTrustManager().checkServerTrusted(chain, authType);
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                // The accepted issuers are reported as an empty list; server
                                // checks still go through the platform trust manager.
                                return new X509Certificate[0];
                            }
                        };
                // https配置 okhttp默认是支持http和https的
                try {
                    // Any exception in this block is swallowed and the builder keeps OkHttp's TLS
                    // defaults; for this client it also skips LogInterceptor, which is registered
                    // inside the try.
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(
                            null, new TrustManager[]{trustManager}, new SecureRandom());
                    final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    builder.hostnameVerifier(new PlatformHostnameVerifier());
                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                    builder.addInterceptor(new LogInterceptor());
                } catch (Exception e) {
                }
                defaultClient = builder.build();
            }
        }
        return defaultClient;
    }
    //appends token field
    public static String appendToken(String url){
        return new StringBuffer(url).append("&token=").append(getToken()).toString();
    }
    /**
     * Built with the same lazy, double-checked pattern as defaultClient; this client signs each
     * request and then decorates it.
     */
    public static volatile OkHttpClient signingClient;

    /**
     * 签名client
     */
    public static OkHttpClient getSigningClient() {
        if (null == signingClient) {
            synchronized (HttpClients.class) {
                if (null != signingClient) {
                    return signingClient;
                }

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                {
                    // Signing runs before the error handler's decorate, so anything decorate
                    // changes is not covered by the signature; getModifiedClient uses the opposite
                    // order.
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // TextUtils.equals(null, ...) is false, so requests with no
                            // REQUEST_TYPE header are signed too; only the value NORMAL skips
                            // signing.
                            if (!TextUtils.equals(request.header(RequestTypes.typeHeader), RequestTypes.typeNormal)){
                                request = HttpClients.signRequest(request);
                            }
                            // If decorate throws, the exception is only printed and the request
                            // goes on in its signed but undecorated form.
                            try {
                                if (HttpConfig.getInstance().getErrorHandler() != null) {
                                    Request.Builder requestBuilder = request.newBuilder();
                                    HttpConfig.getInstance().getErrorHandler().decorate(request, requestBuilder);
                                    request = requestBuilder.build();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return chain.proceed(request);
                        }
                    });
                }
                //设置超时
                builder.connectTimeout(12, TimeUnit.SECONDS);
                builder.readTimeout(12, TimeUnit.SECONDS);
                builder.writeTimeout(12, TimeUnit.SECONDS);
                // Registered after the signing interceptor, so LogInterceptor sees the signed and
                // decorated request.
                builder.addInterceptor(new LogInterceptor());
                //使用系统默认的证书校验
                final X509TrustManager trustManager =
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                systemTrustManager().checkClientTrusted(chain, authType);
                            }

                            @Override
                            public void checkServerTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                systemTrustManager().checkServerTrusted(chain, authType);
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[0];
                            }
                        };
                // https配置 okhttp默认是支持http和https的
                try {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(
                            null, new TrustManager[]{trustManager}, new SecureRandom());
                    final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    builder.hostnameVerifier(new PlatformHostnameVerifier());
                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                } catch (Exception e) {
                }
                signingClient = builder.build();
            }
        }
        return signingClient;
    }

    /**
     * Same lazy construction, but decorate runs first and signing second, so the signature covers
     * whatever decorate changes.
     */
    public static volatile OkHttpClient modifiedClient;

    public static OkHttpClient getModifiedClient() {
        if (null == modifiedClient) {
            synchronized (HttpClients.class) {
                if (null != modifiedClient) {
                    return modifiedClient;
                }

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                {
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            try {
                                if (HttpConfig.getInstance().getErrorHandler() != null) {
                                    Request.Builder requestBuilder = request.newBuilder();
                                    HttpConfig.getInstance().getErrorHandler().decorate(request, requestBuilder);
                                    request = requestBuilder.build();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.equals(request.header(RequestTypes.typeHeader), RequestTypes.typeNormal)){
                                request = HttpClients.signRequest(request);
                            }
                            return chain.proceed(request);
                        }
                    });
                }
                //设置超时
                builder.connectTimeout(12, TimeUnit.SECONDS);
                builder.readTimeout(12, TimeUnit.SECONDS);
                builder.writeTimeout(12, TimeUnit.SECONDS);
                builder.addInterceptor(new LogInterceptor());
                //使用系统默认的证书校验
                final X509TrustManager trustManager =
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                systemTrustManager().checkClientTrusted(chain, authType);
                            }

                            @Override
                            public void checkServerTrusted(
                                    X509Certificate[] chain, String authType) throws CertificateException {
                                systemTrustManager().checkServerTrusted(chain, authType);
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[0];
                            }
                        };
                // https配置 okhttp默认是支持http和https的
                try {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(
                            null, new TrustManager[]{trustManager}, new SecureRandom());
                    final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    builder.hostnameVerifier(new PlatformHostnameVerifier());
                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                } catch (Exception e) {
                }
                modifiedClient = builder.build();
            }
        }
        return modifiedClient;
    }


    /**
     * Returns the string cached under JwtToken, or null when none is stored; buildSignedRequest
     * leaves a request unsigned when this is null.
     */
    public static String getToken() {
        String token = CacheValues.getString(jwtTokenKey);
        if (token==null){
            return null;
        }
        return token;
    }

    /**
     * 为请求添加token与签名
     */
    public static Request buildSignedRequest(Request request) throws IOException {
        String requestType = request.method();
        //get the request url
        String url = request.url().toString();
        if (TextUtils.equals("GET", requestType)) {
            //it is a GET request
            String currentToken = getToken();
            if (currentToken != null) {
                // A URL with no '?' yields an empty query, so the signed text alone becomes the
                // new query.
                String query = extractQuery(url);
                String body = SignUtils.appendSignParam(query, currentToken);
                StringBuffer sb = new StringBuffer(extractPath(url));
                sb.append("?").append(body);
                request = request.newBuilder().url(sb.toString()).build();
            }
        } else {
            // A non-GET request without a body, such as HEAD, is returned unchanged.
            RequestBody requestBody = request.body();
            if (requestBody == null) {
                return request;
            }
            // The body is serialized here to get the text that the form signature is computed
            // over.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // UTF-8 is used unless the body's content type names another charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            String bodyString = buffer.readString(charset);
            Request.Builder builder = request.newBuilder();
            // Form bodies are rebuilt with a token field added when a token is cached.
            if (request.body() instanceof FormBody && getToken() != null) {

                // Every pair is copied in its already-encoded form, and the token is then added
                // with addEncoded, so it is sent exactly as cached, without further encoding.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();

                //Replace Form Body Parammter
                for (int i = 0; i < formBody.size(); i++) {
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }

                bodyBuilder.addEncoded("token", getToken());

                //Create New Request Replace older ones.
                String signature = "sign=" + SignUtils.computeSign(bodyString, getToken());
                builder.url(request.url() + (request.url().query() == null ? "?" : "&") + signature);
                builder.method(request.method(), bodyBuilder.build());

            } else {
                // Any other body, and a FormBody when no token is cached, comes here. The body is
                // serialized again and passed to SignUtils.signParams, and element 1 of its result
                // goes into the URL as sign. The body that is sent stays the original one.
                if (request.body() instanceof RequestBody) {
                    // 解析bodyString
                    RequestBody requestBody1 = request.body();
                    Buffer buffer1 = new Buffer();
                    // A write failure is only printed, and the sign is then computed over whatever
                    // reached buffer1.
                    try {
                        requestBody1.writeTo(buffer1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Charset charset1 = Charset.forName("UTF-8");
                    MediaType contentType1 = requestBody1.contentType();
                    if (contentType != null) {
                        charset1 = contentType1.charset(Charset.forName("UTF-8"));
                    }
                    String bodyString1 = buffer1.readString(charset1);
                    if (getToken() != null) {
                        String[] data = SignUtils.signParams(bodyString1, getToken());
                        builder.url(request.url() + (request.url().query() == null ? "?" : "&") + "sign=" + data[1]);

                    }
                }
            }
            // With no token the builder still holds the original request, so an equal request is
            // returned.
            return builder.build();
        }
        // Only the GET branch reaches this line.
        return request;
    }


    /**
     * 设置User-Agent的client
     */
    public static OkHttpClient getUserAgentClient(UserAgentProvider userAgentProvider) {
        // Not cached: each call returns a separate client built from scratch.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Signing happens first and User-Agent is set afterwards, so the header is not
                    // visible to buildSignedRequest.
                    Request request = chain.request();
                    if (!TextUtils.equals(request.header(RequestTypes.typeHeader), RequestTypes.typeNormal)){
                        request = HttpClients.signRequest(request);
                    }
                    Request.Builder builder = request.newBuilder();
                    try {
                        // A null provider, an empty agent or a provider exception leaves
                        // User-Agent as it was; the exception is only printed.
                        if (null != userAgentProvider) {
                            String ua = userAgentProvider.getUserAgent();
                            if (!TextUtils.isEmpty(ua)) {
                                builder.header("User-Agent", ua);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return chain.proceed(builder.build());
                }
            });
        }
        //设置超时
        builder.connectTimeout(12, TimeUnit.SECONDS);
        builder.readTimeout(12, TimeUnit.SECONDS);
        builder.writeTimeout(12, TimeUnit.SECONDS);
        builder.addInterceptor(new LogInterceptor());
        //使用系统默认的证书校验
        final X509TrustManager trustManager =
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(
                            X509Certificate[] chain, String authType) throws CertificateException {
                        systemTrustManager().checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(
                            X509Certificate[] chain, String authType) throws CertificateException {
                        systemTrustManager().checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
        // https配置 okhttp默认是支持http和https的
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(
                    null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            // EmptyDns is set inside the try, so it applies only when the TLS setup above
            // succeeds.
            builder.dns(new EmptyDns());
        } catch (Exception e) {
        }
        return builder.build();
    }

    /**
     * extract url query
     */
    public static String extractQuery(String url) {
        // Returns only the text between the first and second '?'. Limit -1 keeps empty parts, so
        // "h/p?" gives "" and "h/p?a?b" gives "a"; null, empty or '?'-less input gives "".
        String query = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                query = url.split("\\?", -1)[1];
            }
        }
        return query;
    }

    /**
     * extract path
     */
    public static String extractPath(String url) {
        // Returns the text before the first '?', or the input itself when it is null, empty or
        // contains no '?'.
        String path = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                path = url.split("\\?")[0];
            }
        }
        return path;
    }

    // 系统默认的证书校验器
    private static X509TrustManager systemTrustManager() throws CertificateException {
        // Initializing the factory with a null KeyStore loads the platform's default trust
        // anchors; the first X509TrustManager it offers is returned.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security errors are wrapped as CertificateException so that the check methods above
            // can rethrow them as they are.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    /**
     * Supplies the User-Agent value; the interceptor calls it again for every request sent.
     */
    public interface UserAgentProvider {
        String getUserAgent();
    }
}
