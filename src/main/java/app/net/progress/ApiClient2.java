/*
 * Builds one shared OkHttpClient whose first interceptor adds a token and signature to outgoing
 * requests, lets the configured error handler decorate them, and wraps each response body so reads
 * report download progress. GET requests are signed by rewriting the query string, form-encoded
 * bodies are rebuilt with token and sign fields added, and other bodies pass through unchanged.
 * The token is read from SharedDataStore at each signing, so a changed token applies to the next
 * request without rebuilding the client.
 */
package app.net.progress;

import android.text.TextUtils;
import android.util.Log;

import sdk.core.SdkCore;
import sdk.http.HttpConfig;
import app.util2.SharedDataStore;
import app.util2.SignUtils;
import com.calvario.sdk.http.monitor.OkHttp3NetworkMonitorInterceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ApiClient2 {
    /**
     * Volatile so the double-checked locking in getClient hands other threads a fully built
     * client.
     */
    public static volatile OkHttpClient client;
    public static final String TAG = "e";
    public interface TokenProvider {
        String getToken();
    }

    public static final String TOKEN_KEY = "USER_TOKEN";

    /**
     * The callback given on the first call is captured by the interceptor and reports progress for
     * every later response; later calls return the same client, and their callback is not used.
     */
    public static OkHttpClient getClient(final ProgressCallback callback) {
        if (client == null) {
            synchronized (ApiClient2.class) {
                if (client != null) {
                    return client;
                }
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Requests carrying the header REQUEST_TYPE: NORMAL are sent unsigned; the
                        // header itself stays on the request.
                        if (!TextUtils.equals(request.header("REQUEST_TYPE"), "NORMAL")) {
                            request = signRequest(request);
                        }
                        // If decorate throws, the exception is only printed and the signed but
                        // undecorated request is sent.
                        try {
                            if(null!=HttpConfig.getInstance().getErrorHandler()){
                                Request.Builder builder = request.newBuilder();
                                HttpConfig.getInstance().getErrorHandler().decorate(request, builder);
                                request = builder.build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Response response = chain.proceed(request);
                        // Wrapping the body means progress is reported while the caller reads it,
                        // not when the headers arrive.
                        return response.newBuilder().body(new ProgressResponseBody(response.body(), callback)).build();
                    }
                });

                builder.connectTimeout(12, TimeUnit.SECONDS);
                builder.readTimeout(12, TimeUnit.SECONDS);
                builder.writeTimeout(12, TimeUnit.SECONDS);
                // Added after the signing interceptor, so in OkHttp's order it sees the signed,
                // decorated request, and its response is the one wrapped above.
                builder.addInterceptor(new OkHttp3NetworkMonitorInterceptor());
                client = builder.build();
            }

        }
        return client;
    }

    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] split = url.split("\\?");
            return split[0];
        }
        return "";
    }

    public static String getQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // The -1 limit keeps a trailing empty piece, so "h/p?" gives "" instead of an
            // out-of-range index, and "h/p?a=1" gives "a=1".
            String[] split = url.split("\\?", -1);
            return split[1];
        }
        return "";
    }

    public static String appendToken(String query) {
        StringBuffer buffer = new StringBuffer(query);
        // Always prefixes '&', even for an empty query: "" becomes "&token=T" and "a=1" becomes
        // "a=1&token=T".
        buffer.append("&token=").append(getUserToken());
        return buffer.toString();
    }

    public static Request signRequest(Request request) throws IOException {
        Log.e(TAG, request.method());
        Log.e(TAG, request.url().toString());
        Log.e(TAG, request.toString());
        String method = request.method();
        String url = request.url().toString();
        // Example: for "h/p?a=1" the query "a=1" becomes "a=1&token=T", SignUtils adds its sign,
        // and the URL is rebuilt as "h/p?" plus that result; a URL without '?' gets the '?' added
        // here.
        if (TextUtils.equals("GET", method)) {
            String params = SignUtils.appendSignParam(appendToken(getQuery(url)), getUserToken());
            StringBuffer buffer = new StringBuffer(url.contains("?") ? stripQuery(url) : url).append("?").append(params);
            return request.newBuilder().url(buffer.toString()).build();
        }

        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return request;
        }
        // Writing the body into a buffer gives the bytes that would be sent; the charset comes
        // from the content type and defaults to UTF-8.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        Charset forName = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(forName);
        }
        String string = buffer.readString(charset);

        Request.Builder builder = request.newBuilder();
        // Only a FormBody is rewritten; any other body is returned as is through the fresh
        // builder. The sign covers the encoded body string plus "&token=T", which matches the
        // copied pairs plus the added token field.
        if (request.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            bodyBuilder.addEncoded("token", getUserToken());
            String sign = SignUtils.computeSign(appendToken(string), getUserToken());
            bodyBuilder.addEncoded("sign", sign);
            builder.method(request.method(), bodyBuilder.build());
        }
        return builder.build();
    }

    public static String getUserToken() {
        String token = SharedDataStore.getString2(SdkCore.getInstance().getApplication(), TOKEN_KEY);
        if (token == null) {
            token = "";
        }
        return token;
    }
}
