/*
 * Sends Weex HTTP requests through OkHttp and reports back to the Weex listener. sendRequest
 * signals the start, builds the request with headers taken from the Weex parameter map, and
 * enqueues it on an ApiClient2 client that reports response progress. Upload progress comes from
 * wrapping the body in ProgressRequestBody. The callback from createCallback turns the OkHttp
 * outcome into a WXResponse and passes it to onHttpFinish.
 */
package app.web.weex;

import android.text.TextUtils;

import app.net.progress.ApiClient2;
import app.net.progress.ProgressCallback;
import app.net.progress.ProgressListener;
import app.net.progress.ProgressRequestBody;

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

public class WeexHttpAdapter implements IWXHttpAdapter {
    public final static String HTTP_GET  = "GET";

    public final static String HTTP_POST = "POST";

    /**
     * Used as both the status code and the error code when the transport fails and there is no
     * HTTP status.
     */
    public final static int ERROR_CODE = -100 ;

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        // Start is reported before the request is built, so the listener sees it even if building
        // fails, for example on a malformed URL.
        if (null != listener) {
            listener.onHttpStart();
        }
        // Only the bodied branches (POST and other named methods) attach this listener, so GET
        // requests report no upload progress.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (null != listener) {
                    listener.onHttpUploadProgress((int) progress);
                }
            }
        };
        // Chooses the request by method, ignoring case. GET builds a get with no body, and POST
        // posts the body. Any other non-empty method, such as "PUT", is sent through method() with
        // the body. A null or empty method falls back to GET. A null body is sent as an empty
        // string.
        ApiClient2.getClient(new ProgressCallback() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (null != listener) {
                    listener.onHttpResponseProgress((int) progress);
                }
            }
        }).newCall(HTTP_GET.equalsIgnoreCase(request.method) ?
                new Request.Builder().headers(buildHeaders(request)).url(request.url).get().build() : HTTP_POST.equalsIgnoreCase(request.method) ?
                new Request.Builder().headers(buildHeaders(request)).url(request.url).post(new ProgressRequestBody(RequestBody.create((MediaType) null, request.body != null ? request.body : ""), progressListener)).build()
                : !TextUtils.isEmpty(request.method) ? new Request.Builder().headers(buildHeaders(request)).url(request.url).method(request.method, new ProgressRequestBody(RequestBody.create((MediaType) null, request.body != null ? request.body : ""), progressListener)).build()
                : new Request.Builder().headers(buildHeaders(request)).get().url(request.url).build()).enqueue(createCallback(listener));
    }

    private Headers buildHeaders(WXRequest request) {
        Headers.Builder builder = new Headers.Builder();
        // A null paramMap gives no headers; otherwise each entry becomes one header.
        if (request.paramMap != null) {
            for (String key : request.paramMap.keySet()) {
                builder.add(key, request.paramMap.get(key));
            }
        }
        return builder.build();
    }

    private Callback createCallback(final OnHttpListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != listener) {
                    WXResponse response = new WXResponse();
                    // Both codes become "-100", and errorMsg takes the exception message, which
                    // may be null.
                    response.errorCode = String.valueOf(ERROR_CODE);
                    response.statusCode = String.valueOf(ERROR_CODE);
                    response.errorMsg = e.getMessage();
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != listener) {
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(response.code());
                    // A 2xx status stores the raw body bytes in originalData. Any other status
                    // copies the code into errorCode and the body text into errorMsg; for example,
                    // 404 gives statusCode "404" and errorCode "404".
                    if (isSuccessCode(Integer.parseInt(wxResponse.statusCode))) {
                        wxResponse.originalData = response.body().bytes();
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        wxResponse.errorMsg = response.body().string();
                    }
                    // Closing the body releases the connection after it has been read as bytes or
                    // as text.
                    response.body().close();
                    listener.onHttpFinish(wxResponse);
                }
            }
        };
    }

    private boolean isSuccessCode(int code) {
        // Both bounds are inclusive, so 200 and 299 count as success and 300 does not.
        return code >= 200 && code <= 299;
    }
}
