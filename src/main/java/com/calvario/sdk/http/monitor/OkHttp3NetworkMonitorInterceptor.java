/*
 * Reports each OkHttp 3 request to the shared DefaultNetworkMonitor. The request size and request
 * header size are taken before the call goes on. If the call succeeds, the response's status line
 * size and header sizes are added to the report. If the call fails, a negative code from errorCode
 * is logged and the exception is rethrown. The OkHttp 2 interceptor reuses errorCode.
 */
package com.calvario.sdk.http.monitor;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each request to DefaultNetworkMonitor: the HTTP code, or a negative code when the
 * request fails, with the request, status line and header sizes.
 */
public class OkHttp3NetworkMonitorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // OkHttp's contentLength() is -1 when the length is unknown, so requestSize can be -1 as
        // well as 0 for a request with no body.
        int requestSize = request.body() == null ? 0 : (int) request.body().contentLength();
        int headerSize = DefaultNetworkMonitor.getMultiHeaderSize(request.headers().toMultimap());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // A failed call has no status line, so 0 is logged for its size and only the request
            // headers are counted.
            DefaultNetworkMonitor.getInstance().log(url, errorCode(e), requestSize, 0, headerSize);
            // The exception is rethrown after logging, so the rest of the chain still sees the
            // failure.
            throw e;
        }
        // For example, "http/1.1" (8 chars) plus "200" (3) plus "OK" (2) plus 2 gives 15.
        int statusLineSize = response.protocol().toString().length() + String.valueOf(response.code()).length()
                + response.message().length() + 2;
        // The header size logged is the request headers plus the response headers.
        DefaultNetworkMonitor.getInstance().log(url, response.code(), requestSize, statusLineSize,
                headerSize + DefaultNetworkMonitor.getMultiHeaderSize(response.headers().toMultimap()));
        return response;
    }

    /**
     * The monitor's negative code for a failed request.
     */
    public static int errorCode(IOException e) {
        // The first matching type decides the code, and any other IOException falls through to the
        // unknown-error code.
        if (e instanceof SocketTimeoutException) {
            return DefaultNetworkMonitor.NETWORK_CODE_TIMEOUT_ERROR;
        } else if (e instanceof UnknownHostException) {
            return DefaultNetworkMonitor.NETWORK_CODE_UNKNOWN_HOST_ERROR;
        } else if (e instanceof ConnectException) {
            return DefaultNetworkMonitor.NETWORK_CODE_CONNECT_ERROR;
        } else if (e instanceof SSLException) {
            return DefaultNetworkMonitor.NETWORK_CODE_SSL_ERROR;
        }
        return DefaultNetworkMonitor.NETWORK_CODE_UNKNOWN_ERROR;
    }
}
