/*
 * Prints OkHttp call lifecycle events to standard output with millisecond timestamps, so the time
 * spent in each phase of a request can be read from the log. The factory from get() makes a new
 * listener for every call. Each instance therefore owns its mRequestId, while mNextRequestId is
 * static and shared by all instances as the source of ids. callStart assigns the id and prints the
 * URL. Every other override first calls the base class and then prints the event name with
 * System.currentTimeMillis(), so the gaps between lines give the DNS, connect, TLS, header and
 * body durations.
 */
package com.calvario.sdk.cache.listener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HDEventListener extends EventListener {

    public static final String TAG = "HDEventListener";

    /**
     * Register this with OkHttpClient.Builder.eventListenerFactory. Creating one instance per Call
     * keeps concurrent calls from overwriting each other's mRequestId.
     */
    public static EventListener.Factory get() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new HDEventListener();
            }
        };
    }

    /**
     * getAndIncrement hands out distinct ids even when calls start on different threads, beginning
     * at 0. After Integer.MAX_VALUE the counter wraps to negative values.
     */
    public static AtomicInteger mNextRequestId = new AtomicInteger(0);

    /**
     * Null until callStart runs. No other callback prints it, so later log lines can only be
     * matched to a call by their order.
     */
    public String mRequestId;

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // callEnd and callFailed are the alternative final events of a call; exactly one of them
        // closes a call's log sequence.
        System.out.println(TAG + " callEnd:" + System.currentTimeMillis());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        System.out.println(TAG + " callFailed:" + System.currentTimeMillis());
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // The id is printed once, together with the URL, so it marks where this call's sequence of
        // timestamps begins.
        mRequestId = String.valueOf(mNextRequestId.getAndIncrement());
        System.out.println(TAG + " ------------------mRequestId:" + mRequestId);
        System.out.println(TAG + " ------------------url:" + call.request().url().toString());
        System.out.println(TAG + " callStart:" + System.currentTimeMillis());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // The protocol argument is nullable and is not printed, so logging it later needs a null
        // check.
        System.out.println(TAG + " connectEnd:" + System.currentTimeMillis());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // OkHttp may try another route after this, so a connectFailed line can be followed by a
        // new connectStart for the same call.
        System.out.println(TAG + " connectFailed:" + System.currentTimeMillis());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        System.out.println(TAG + " connectStart:" + System.currentTimeMillis());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Also fires when a pooled connection is reused, in which case no dns or connect lines
        // precede it.
        System.out.println(TAG + " connectionAcquired:" + System.currentTimeMillis());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        System.out.println(TAG + " connectionReleased:" + System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        System.out.println(TAG + " dnsEnd:" + System.currentTimeMillis());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        System.out.println(TAG + " dnsStart:" + System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // The requestBody events fire only for requests that carry a body, so a GET logs no
        // requestBody lines.
        System.out.println(TAG + " requestBodyEnd:" + System.currentTimeMillis());
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        System.out.println(TAG + " requestBodyStart:" + System.currentTimeMillis());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        System.out.println(TAG + " requestHeadersEnd:" + System.currentTimeMillis());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        System.out.println(TAG + " requestHeadersStart:" + System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // Pairs with responseBodyStart; the difference between their timestamps is the body
        // download time.
        System.out.println(TAG + " responseBodyEnd:" + System.currentTimeMillis());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        System.out.println(TAG + " responseBodyStart:" + System.currentTimeMillis());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        System.out.println(TAG + " responseHeadersEnd:" + System.currentTimeMillis());
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        System.out.println(TAG + " responseHeadersStart:" + System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // The handshake argument is nullable; pairing with secureConnectStart gives the TLS
        // handshake duration.
        System.out.println(TAG + " secureConnectEnd:" + System.currentTimeMillis());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Fires only for HTTPS connections, between connectStart and connectEnd.
        System.out.println(TAG + " secureConnectStart:" + System.currentTimeMillis());
    }
}
