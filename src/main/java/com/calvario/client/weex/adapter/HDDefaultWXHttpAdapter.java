/*
 * Runs Weex network requests on a small background pool with HttpURLConnection and reports each
 * stage to the Weex listener. sendRequest first signs the request when a JWT is cached, then
 * copies device and user fields (and sometimes an Authorization value) into paramMap, which
 * openConnection turns into request headers before writing any body. The status decides the path:
 * 2xx bodies are read as bytes through interpretResponseStream, while other statuses read the
 * error stream as text and also keep it as UTF-8 bytes. Subclasses can observe or change the
 * exchange by overriding getHooks or openUrlConnection; the default hooks do nothing.
 */
package com.calvario.client.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.web.token.TokenUtils;
import cache.CacheValues;

import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.http.HDHttpConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HDDefaultWXHttpAdapter implements IWXHttpAdapter {

    public static final String TAG = "HDDefaultWXHttpAdapter";
    /**
     * Created by execute on the first request and reused by later requests while it stays set.
     */
    public ExecutorService threadPool;

    /**
     * Holds no state, so one shared instance serves every adapter whose getHooks is not
     * overridden.
     */
    public static final ExchangeHooks NO_OP_HOOKS = new NoOpExchangeHooks();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        // onHttpStart fires on the caller's thread before the work is queued; every later callback
        // runs on a pool thread.
        if(listener!=null) {
            listener.onHttpStart();
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // The live Weex instance is looked up only to feed its performance monitor; a
                // missing or destroyed instance just skips those calls and does not stop the
                // request.
                WXSDKInstance weexInstance = WXSDKManager.getInstance().getAllInstanceMap().get(request.instanceId);
                boolean isForeground = false;
                if(weexInstance != null && !weexInstance.isDestroy()){
                    weexInstance.getApmForInstance().actionNetRequest();
                }
                WXResponse response = new WXResponse();
                ExchangeHooks hooks = getHooks();
                try {
                    // Signing runs before the common params, and both run before openConnection,
                    // because openConnection reads the final url, body and paramMap.
                    appendSign(request);
                    attachCommonParams(request);
                    HttpURLConnection connection = openConnection(request, listener);
                    // preConnect runs before the response is read; getHeaderFields on the next
                    // line makes HttpURLConnection send the request if a body write has not
                    // already done so, and waits for the response headers.
                    hooks.preConnect(connection, request.body);
                    Map<String, List<String>> originalHeaders = connection.getHeaderFields();
                    int status = connection.getResponseCode();
                    if(listener != null) {
                        listener.onHeadersReceived(status, originalHeaders);
                    }
                    hooks.postConnect();
                    response.statusCode = String.valueOf(status);
                    boolean success = true;
                    // Any 2xx status, for example 204, takes the success path; 199 or 300 reads
                    // the error stream instead.
                    if(status >= 200 && status <= 299) {
                        InputStream in = hooks.interpretResponseStream(connection.getInputStream());
                        try {
                            response.originalData = readBytes(in, listener);
                        } finally {
                            // in is null only if the hook returned null; readBytes then returned
                            // null, and only disconnect runs here.
                            if(in != null){
                                in.close();
                            }
                            connection.disconnect();
                        }
                    } else {
                        // getErrorStream can return null when there is no error body, which leaves
                        // errorMsg null and originalData unset.
                        response.errorMsg = readText(connection.getErrorStream(), listener);
                        if(!TextUtils.isEmpty(response.errorMsg)){
                            response.originalData = encodeUtf8(response.errorMsg);
                        }
                        success = false;
                    }
                    if(listener!=null){
                        listener.onHttpFinish(response);
                    }
                    // only counted as successful once the whole exchange has completed
                    isForeground = success;
                } catch (final IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // Failures before or during the exchange report status and error code "-1"
                    // with the exception message, through the same onHttpFinish callback as a
                    // normal response.
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = e.getMessage();
                    if(listener != null){
                        listener.onHttpFinish(response);
                    }
                    if(e instanceof IOException) {
                        try{
                            // Only I/O failures reach this hook, and anything it throws is caught
                            // so the APM result below still gets reported.
                            hooks.httpExchangeFailed((IOException)e);
                        } catch (Throwable ex){
                            ex.printStackTrace();
                        }
                    }
                }
                // The flag passed here stays false for non-2xx responses and for caught
                // exceptions.
                if(weexInstance != null && !weexInstance.isDestroy()){
                    weexInstance.getApmForInstance().actionNetResult(isForeground,null);
                }
            }
        });
    }

    /**
     * Signing happens only when a JWT token is cached and the method is GET or POST in any case.
     * GET gets a signed url. POST gets a signed body, and "sign=" is appended to the url's query
     * (or starts one) when a signature is returned. Any exception is logged and the request
     * continues as modified so far.
     */
    private WXRequest appendSign(WXRequest req){
        try {
            if(req != null && req.method != null && !TextUtils.isEmpty(getJwtToken())){
                if(TextUtils.equals(req.method.toLowerCase(), "get")){
                    if(req.url != null){
                        req.url = TokenUtils.buildSignedUrl(req.url);
                    }
                }else if(TextUtils.equals(req.method.toLowerCase(), "post")){
                    if(req.body != null && req.body.length() > 0){
                        String[] rst = TokenUtils.decryptParams(req.body);
                        req.body = rst[0];
                        String sign = rst[1];
                        if(sign != null){
                            req.url = req.url + (req.url.contains("?") ? "&" : "?") + "sign=" + sign;
                        }
                    }else {
                        // A null or empty body is still passed on to get a signature, but the body
                        // then becomes null, so openConnection writes no body for this POST.
                        String[] rst = TokenUtils.decryptParams(req.body);
                        req.body = null;
                        String sign = rst[1];
                        if(sign != null){
                            req.url = req.url + (req.url.contains("?") ? "&" : "?") + "sign=" + sign;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return req;
    }

    /**
     * TextUtils.isEmpty treats a null or empty value as no token, which turns signing off.
     */
    public static String getJwtToken(){
        return CacheValues.getString("JwtToken");
    }

    private void attachCommonParams(WXRequest req){
        if(req != null){
            try {
                // A missing map is created so the entries below always have a place; existing
                // entries with the same names are overwritten.
                if(req.paramMap == null){
                    req.paramMap = new HashMap<>();
                }
                // Each entry ends up as an HTTP request header in openConnection, not as a query
                // parameter.
                req.paramMap.put("traceId", HDDeviceHelper.getUserTraceId());
                req.paramMap.put("uid", HDDeviceHelper.getUserId());
                req.paramMap.put("client", HDDeviceHelper.getAppCode());
                req.paramMap.put("channel", HDDeviceHelper.getChannelCode());
                req.paramMap.put("app-version", HDDeviceHelper.getAppVersion());
                req.paramMap.put("weex-version", HDDeviceHelper.getWeexVersion());
                req.paramMap.put("city-id", HDDeviceHelper.getCityId());
                req.paramMap.put("city-name", HDDeviceHelper.getCityName());
                req.paramMap.put("device-id", HDDeviceHelper.getDeviceUuid());
                req.paramMap.put("device-model", HDDeviceHelper.getDeviceSerial());
                req.paramMap.put("system-version", HDDeviceHelper.getAndroidId());
                req.paramMap.put("system-ui-version", HDDeviceHelper.getPlaceholder());

                // Authorization is added only when a token is cached and the request goes to the
                // host of the app's base or Baas URL, so other hosts never receive the token.
                String token = CacheValues.getString("JwtToken");
                if(!TextUtils.isEmpty(token)){
                    // Uri.parse throws on a null url, and the catch below then logs it and keeps
                    // the entries already added; String.valueOf turns a missing host into the text
                    // "null".
                    String host = String.valueOf(Uri.parse(req.url).getHost());
                    if(host.equalsIgnoreCase(Uri.parse(String.valueOf(HDHttpConfig.getInstance().getBaseUrl())).getHost())
                            || host.equalsIgnoreCase(Uri.parse(String.valueOf(HDHttpConfig.getInstance().getBaasUrl())).getHost())){
                        req.paramMap.put("Authorization", "Bearer " + token);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private byte[] readBytes(InputStream in,OnHttpListener listener)throws IOException{
        if(in != null){
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 2 KB chunks and reports the running total, not the chunk size: chunks of
            // 2048 and then 1000 bytes report 2048, then 3048.
            byte[] tmp = new byte[2 * 1024];
            int recLen = 0;
            int len;
            while ((len = in.read(tmp,0,tmp.length))!=-1){
                out.write(tmp,0,len);
                recLen+=len;
                if(listener!=null) {
                    listener.onHttpResponseProgress(recLen);
                }
            }
            out.flush();
            return out.toByteArray();
        }else {
            return null;
        }
    }

    private String readText(InputStream in,OnHttpListener listener)throws IOException{
        if(in != null){
            StringBuilder sb = new StringBuilder();
            // Progress here counts decoded characters, so for multi-byte text it differs from the
            // byte count that readBytes reports.
            BufferedReader bfr = new BufferedReader(new InputStreamReader(in));
            int len;
            char[] tmp = new char[2 * 1024];
            while ((len = bfr.read(tmp))!=-1){
                sb.append(tmp,0,len);
                if(listener!=null) {
                    listener.onHttpResponseProgress(sb.length());
                }
            }
            // Closing the reader also closes the underlying error stream.
            bfr.close();
            return sb.toString();
        }else {
            return null;
        }
    }

    private void execute(Runnable runnable) {
        if(threadPool == null) {
            // A fixed pool of three threads runs at most three requests at once; further requests
            // wait in its queue.
            threadPool = Executors.newFixedThreadPool(3);
        }
        threadPool.execute(runnable);
    }

    private HttpURLConnection openConnection(WXRequest request,OnHttpListener listener)throws IOException {
        URL url = new URL(request.url);
        HttpURLConnection connection = openUrlConnection(url);
        connection.setConnectTimeout(request.timeoutMs);
        connection.setReadTimeout(request.timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if(request.paramMap!=null){
            for(String name:request.paramMap.keySet()){
                // addRequestProperty adds to any earlier value for the same header name instead of
                // replacing it.
                connection.addRequestProperty(name, request.paramMap.get(name));
            }
        }
        // Only these exact uppercase names write a body; any other method, including lowercase
        // "post", goes to the else branch and sends none.
        if("POST".equals(request.method) ||
                "PUT".equals(request.method) ||
                "PATCH".equals(request.method)){
            connection.setRequestMethod(request.method);
            if(request.body!=null){
                if(listener!=null) {
                    // Upload progress jumps from 0 to 100 with no steps between, because the body
                    // is written in one call.
                    listener.onHttpUploadProgress(0);
                }
                connection.setDoOutput(true);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(request.body.getBytes());
                dos.close();
                if(listener!=null) {
                    listener.onHttpUploadProgress(100);
                }
            }
        }else {
            if(!TextUtils.isEmpty(request.method)) {
                connection.setRequestMethod(request.method);
            }else {
                // A null or empty method defaults to GET.
                connection.setRequestMethod("GET");
            }
        }
        return connection;

    }

    /**
     * Open url connection
     * @param url url
     * @return urlConnection
     * @throws IOException
     */
    public HttpURLConnection openUrlConnection(URL url) throws IOException {
        // Overriding this changes only how the connection is created; openConnection still applies
        // timeouts, headers and body to whatever is returned, which must be an HttpURLConnection.
        return (HttpURLConnection)url.openConnection();
    }

    public byte[] encodeUtf8(String str) {
        try {
            // Returns null only if the platform has no UTF-8 support; the caller then stores that
            // null as originalData.
            return str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is called to obtain an implementation of {@link ExchangeHooks}. The default
     * implementation does nothing, but obviously subclasses can override this method to
     * do something useful.
     */
    @NonNull
    public ExchangeHooks getHooks() {
        return NO_OP_HOOKS;
    }

    /**
     * A set of hooks subclasses can use to customize how http calls are made.
     */
    public interface ExchangeHooks {
        /**
         * Called once the connection is configured and any body is written, before the response
         * headers are read.
         */
        void preConnect(HttpURLConnection connection, @Nullable String requestBodyUtf8);
        /**
         * Called after the status is read and onHeadersReceived has run, for every status.
         */
        void postConnect();
        /**
         * Receives only IOExceptions caught in sendRequest, never an IllegalArgumentException.
         */
        void httpExchangeFailed(IOException e);
        /**
         * Used only for 2xx responses; the stream it returns is the one readBytes reads and the
         * one that gets closed, so it may wrap or replace the original.
         */
        InputStream interpretResponseStream(@Nullable InputStream inputStream);
    }

    public static class NoOpExchangeHooks implements ExchangeHooks {
        @Override public void preConnect(HttpURLConnection httpClient, @Nullable String requestBody) {}
        @Override public void postConnect() {}
        @Override public void httpExchangeFailed(IOException e) {}
        @Override
        public InputStream interpretResponseStream(@Nullable InputStream inputStream) {
            // Returns the stream unchanged, so reading behaves as if no hook were set.
            return inputStream;
        }
    }

}
