/*
 * Logs each request made with the OkHttp 2 client, using the same sizes and codes as the OkHttp 3
 * interceptor. A failure is logged with a status line size of 0 and is then rethrown. A success is
 * logged with its HTTP code and with the request and response header sizes added together.
 */
package com.calvario.sdk.http.monitor;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Reports each request of the OkHttp 2 client to DefaultNetworkMonitor, as
 * {@link OkHttp3NetworkMonitorInterceptor} does for OkHttp 3.
 */
public class OkHttpNetworkMonitorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.urlString();
        int requestSize = request.body() == null ? 0 : (int) request.body().contentLength();
        int headerSize = DefaultNetworkMonitor.getMultiHeaderSize(request.headers().toMultimap());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The exception is mapped with the OkHttp 3 interceptor's errorCode, so both clients
            // report the same negative codes.
            DefaultNetworkMonitor.getInstance().log(url, OkHttp3NetworkMonitorInterceptor.errorCode(e), requestSize, 0, headerSize);
            throw e;
        }
        // The status line size is the protocol text, the code digits and the message, plus 2.
        int statusLineSize = response.protocol().toString().length() + String.valueOf(response.code()).length()
                + response.message().length() + 2;
        DefaultNetworkMonitor.getInstance().log(url, response.code(), requestSize, statusLineSize,
                headerSize + DefaultNetworkMonitor.getMultiHeaderSize(response.headers().toMultimap()));
        return response;
    }
}
