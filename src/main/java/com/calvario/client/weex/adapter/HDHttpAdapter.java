/*
 * Serves Weex network requests through WeexOkHttpClient. sendRequest reports the start, maps the
 * WXRequest method, headers and body to an OkHttp request, and enqueues it. Upload and download
 * progress flow to Weex through the request-body and response listeners. CommonCallBack turns the
 * OkHttp outcome into a WXResponse delivered by onHttpFinish. Every listener call is skipped when
 * the Weex listener is null.
 */
package com.calvario.client.weex.adapter;

import android.text.TextUtils;

import com.calvario.sdk.http.weex.IncrementaRequestBody;
import com.calvario.sdk.http.weex.RequestListener;
import com.calvario.sdk.http.weex.ResponseListener;
import com.calvario.sdk.http.weex.WeexOkHttpClient;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HDHttpAdapter implements IWXHttpAdapter {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Used as both the error code and the status code for transport failures, which carry no HTTP
     * status.
     */
    public static final int REQUEST_FAILURE = -100;


    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }

        RequestListener mRequestListener = new RequestListener() {
            @Override
            public void onRequest(long byteWritten, long contentLength, boolean done) {
                if (listener != null) {
                    // Reports the bytes written so far, cast from long to int.
                    listener.onHttpUploadProgress((int) byteWritten);
                }
            }
        };

        ResponseListener mResponseListener = new ResponseListener() {
            @Override
            public void onResponse(long byteRead, long contentLength, boolean done) {
                if (listener != null) {
                    listener.onHttpResponseProgress((int) byteRead);
                }
            }
        };

        // The response listener is handed to the client for download progress; upload progress
        // comes from the wrapped request body below.
        WeexOkHttpClient instance = WeexOkHttpClient.getWeexInstance(mResponseListener);

        Request okHttpRequest;
        // The method match ignores case. Other non-empty methods such as PUT get a body the same
        // way POST does, and a null or empty method falls back to GET.
        if (METHOD_GET.equalsIgnoreCase(request.method)) {
            okHttpRequest = new Request.Builder().headers(AddHeaders(request)).url(request.url).get().build();
        } else if (METHOD_POST.equalsIgnoreCase(request.method)) {
            okHttpRequest = new Request.Builder()
                    .headers(AddHeaders(request))
                    .url(request.url)
                    .post(new IncrementaRequestBody(RequestBody.create(contentType(request), request
                            .body), mRequestListener))
                    .build();
        } else if (!TextUtils.isEmpty(request.method)) {
            okHttpRequest = new Request.Builder()
                    .headers(AddHeaders(request))
                    .url(request.url)
                    .method(request.method, new IncrementaRequestBody(RequestBody.create(contentType(request), request
                            .body), mRequestListener))
                    .build();
        } else {
            okHttpRequest = new Request.Builder().headers(AddHeaders(request)).get().url(request.url).build();
        }

        instance.newCall(okHttpRequest).enqueue(CommonCallBack(listener));

    }

    /**
     * Copies every paramMap entry into the request headers; a null map gives an empty header set.
     */
    private Headers AddHeaders(WXRequest request) {
        Headers.Builder headers = new Headers.Builder();
        if (request.paramMap != null) {
            for (String key : request.paramMap.keySet()) {
                headers.add(key, request.paramMap.get(key));
            }
        }
        return headers.build();
    }

    /**
     * Matches the key without regard to case, so an entry content-type=application/json yields
     * that media type; returns null when there is no such entry or its value is null.
     */
    private MediaType contentType(WXRequest request) {
        if (request.paramMap != null) {
            for (String key : request.paramMap.keySet()) {
                String value = request.paramMap.get(key);
                if ("Content-Type".equalsIgnoreCase(key) && value != null) {
                    return MediaType.parse(value);
                }
            }
        }
        return null;
    }

    private Callback CommonCallBack(final OnHttpListener listener) {
        return new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.errorCode = String.valueOf(REQUEST_FAILURE);
                    wxResponse.statusCode = String.valueOf(REQUEST_FAILURE);
                    wxResponse.errorMsg = e.getMessage();
                    listener.onHttpFinish(wxResponse);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(response.code());
                    int responseCode = Integer.parseInt(wxResponse.statusCode);
                    if (requestSuccess(responseCode)) {
                        wxResponse.originalData = response.body().bytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body().string();
                    }
                    response.body().close();
                    listener.onHttpFinish(wxResponse);
                }
            }
        };
    }

    /**
     * Inclusive range, so both 200 and 299 count as success.
     */
    private boolean requestSuccess(int code) {
        if (code >= 200 && code <= 299) {
            return true;
        } else {
            return false;
        }
    }

}
