/*
 * Builds one shared OkHttpClient for Weex requests and provides the request signing it uses. Its
 * first interceptor signs every request whose REQUEST_TYPE header is not NORMAL, lets an optional
 * header filter edit it, then wraps the response body so the listener sees download progress; the
 * monitor interceptor runs after it. Signing reads the user token from shared storage and folds
 * "token=..." into the signed parameters. Only the listener given on the first call is kept, since
 * later calls return the existing client.
 */
package com.calvario.sdk.http.weex;

import android.text.TextUtils;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.sdk.http.http.DwdHostnameVerifier;
import com.calvario.sdk.http.monitor.OkHttp3NetworkMonitorInterceptor;
import com.calvario.sdk.util.EncryptUtils;
import com.calvario.sdk.util.ShareStoreHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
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

public class WeexOkHttpClient {
    public static final String TAG = "WeexOkHttpClient";

    public static final String USER_TOKEN_KEY = "USER_TOKEN";

    public interface UserAgentProvider {
        public abstract String userAgent();
    }

    public static volatile OkHttpClient weexSingleton;

    /**
     * responseListener is captured only when the client is first built; later calls ignore it.
     */
    public static OkHttpClient getWeexInstance(final ResponseListener responseListener) {
        if (weexSingleton == null) {
            synchronized (WeexOkHttpClient.class) {
                // Another thread may have built the client while this one waited for the lock.
                if (weexSingleton != null) {
                    return weexSingleton;
                }
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String type = request.header("REQUEST_TYPE");
                        // A request without the header gets null here, which does not equal
                        // NORMAL, so it is signed too.
                        if (!TextUtils.equals(type, "NORMAL")) {
                            request = encrypt(request);
                        }
                        // If the filter throws, the assignment below is skipped and the request
                        // goes on unfiltered.
                        try {
                            if (HDHttpConfig.getInstance().getiHeaderFilter() != null) {
                                Request.Builder builder = request.newBuilder();
                                HDHttpConfig.getInstance().getiHeaderFilter().preFilter(request, builder);
                                request = builder.build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Response originalResponse = chain.proceed(request);
                        return originalResponse.newBuilder().body(new IncrementalResponseBody(originalResponse.body(), responseListener)).build();
                    }
                });
                // Twelve seconds each for connect, read and write.
                long timeout = 12L;
                builder.connectTimeout(timeout, TimeUnit.SECONDS);
                builder.readTimeout(timeout, TimeUnit.SECONDS);
                builder.writeTimeout(timeout, TimeUnit.SECONDS);
                // Added after the signing interceptor, so it sees the signed, filtered request and
                // the response before its body is wrapped.
                builder.addInterceptor(new OkHttp3NetworkMonitorInterceptor());

                try {
                    // 使用系统默认的证书校验
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trusted
                    // certificates; the first trust manager is taken as the X509 one.
                    trustManagerFactory.init((KeyStore) null);
                    X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
                    SSLSocketFactory ssfFactory = sslContext.getSocketFactory();
                    // If any step above throws, neither the custom hostname verifier nor the
                    // socket factory is set and the builder keeps its defaults.
                    builder.hostnameVerifier(new DwdHostnameVerifier());
                    builder.sslSocketFactory(ssfFactory, xtm);
                } catch (Exception e) {
                }
                weexSingleton = builder.build();
            }
        }
        return weexSingleton;
    }

    /**
     * 加密Request：GET 请求对查询参数签名，表单请求追加 token 与 sign
     */
    public static Request encrypt(Request request) throws IOException {
        request.method();
        request.url().toString();
        request.toString();
        String requestMethod = request.method();
        String url = request.url().toString();
        if (TextUtils.equals("GET", requestMethod)) {
            String spliceSignParams = EncryptUtils.sign(splicingParams(getQueryParams(url)), getToken());

            // A URL without "?" is used whole as the base before the new query is appended.
            StringBuffer urlBuffer = new StringBuffer(url.contains("?") ? getUrlTag(url) : url);
            urlBuffer.append("?");
            urlBuffer.append(spliceSignParams);

            Request handShakeRequest = request.newBuilder().url(urlBuffer.toString()).build();
            return handShakeRequest;
        } else {
            RequestBody requestBody = request.body();
            // A non-GET request with no body is passed on unchanged.
            if (requestBody == null) {
                return request;
            }

            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            // The body text is decoded with its content type's charset, falling back to UTF-8.
            String parameter = buffer.readString(contentType != null ? contentType.charset(Charset.forName("UTF-8")) : charset);
            // 构建新的请求体，在原表单参数后追加 token 与 sign
            Request.Builder builder = request.newBuilder();
            // Only form bodies get the extra fields; any other body leaves the rebuilt request
            // equal to the original.
            if (request.body() instanceof FormBody) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    formBodyBuilder.addEncoded(formBody.encodedName(i),
                            formBody.encodedValue(i));
                }
                formBodyBuilder.addEncoded("token", getToken());
                // The sign covers the original encoded form text plus "&token=T", matching the
                // token field added just before.
                formBodyBuilder.addEncoded("sign", EncryptUtils.getSign(splicingParams(parameter), getToken()));
                builder.method(request.method(), formBodyBuilder.build());
            }
            return builder.build();
        }
    }

    /**
     * A missing stored token comes back as an empty string, so signing still runs without one.
     */
    public static String getToken() {
        String token = ShareStoreHelper.getString(HDBaseConfig.getInstance().getApplication(),
                USER_TOKEN_KEY);
        if (token == null)
            token = "";
        return token;
    }

    public static String getQueryParams(String originalUrl) {
        String queryParams = "";
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("?")) {
            // The limit of -1 keeps trailing empty parts; "a?b=1" gives "b=1", and with several
            // "?" only the text between the first and second is returned.
            queryParams = originalUrl.split("\\?", -1)[1];
        }
        return queryParams;
    }


    public static String getUrlTag(String originalUrl) {
        String urlTag = "";
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("?")) {
            urlTag = originalUrl.split("\\?")[0];
        }
        return urlTag;
    }

    /**
     * Appends the current token as a final parameter: "a=1" becomes "a=1&token=T", and an empty
     * input becomes "&token=T".
     */
    public static String splicingParams(String originalParams) {
        StringBuffer buffer = new StringBuffer(originalParams);
        buffer.append("&");
        String token = "token=";
        buffer.append(token + getToken());
        return buffer.toString();
    }
}
