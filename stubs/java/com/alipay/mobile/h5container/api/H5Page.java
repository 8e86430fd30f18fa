// Stand-in for the mPaaS Nebula H5 container, which is not served: a page is a plain
// android.webkit.WebView showing the start URL ("url"; with an "appId", "url" is a path in that
// installed offline app, index.html when absent). Its load steps are raised as events (h5PageLoadUrl,
// h5PageStarted, h5PageLoadResource, h5PageShouldLoadUrl, h5PageError, h5PageProgress,
// h5PageReceivedTitle) to the plugins; the UA and resource providers set through H5Utils are used.
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class H5Page {

    private static final AtomicInteger NEXT_PAGE_ID = new AtomicInteger(1);

    private final int pageId = NEXT_PAGE_ID.getAndIncrement();
    private final Activity activity;
    private final WebView webView;
    private final H5Bridge bridge;
    private final String url;
    private String title;

    public H5Page(Activity activity, H5Bundle bundle, H5PluginManager pluginManager) {
        this.activity = activity;
        this.url = startUrl(bundle.getParams());
        this.bridge = new H5Bridge(this, pluginManager);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        H5UaProvider uaProvider = H5Utils.getProvider(H5UaProvider.class.getName());
        if (uaProvider != null) {
            settings.setUserAgentString(uaProvider.getUa(settings.getUserAgentString()));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                raise("h5PageStarted", "url", pageUrl);
            }

            @Override
            public void onLoadResource(WebView view, String resUrl) {
                raise("h5PageLoadResource", "url", resUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                raise("h5PageShouldLoadUrl", "url", newUrl);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JSONObject param = new JSONObject();
                param.put("errorCode", errorCode);
                param.put("description", description);
                param.put("url", failingUrl);
                raise("h5PageError", param);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String resUrl) {
                H5ResProvider resProvider = H5Utils.getProvider(H5ResProvider.class.getName());
                if (resProvider != null && resProvider.contains(resUrl)) {
                    InputStream data = resProvider.getResource(resUrl);
                    if (data != null) {
                        String mime = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(resUrl));
                        return new WebResourceResponse(mime, null, data);
                    }
                }
                return null;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                raise("h5PageProgress", "progress", newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                title = receivedTitle;
                raise("h5PageReceivedTitle", "title", receivedTitle);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            raise("h5PageLoadUrl", "url", url);
            webView.loadUrl(url);
        }
    }

    private static String startUrl(Bundle params) {
        String start = params.getString("url");
        String appId = params.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            return start;
        }
        H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        String installPath = appProvider.getInstallPath(appId, appProvider.getVersion(appId));
        if (installPath == null) {
            return null;
        }
        return Uri.fromFile(new File(installPath, TextUtils.isEmpty(start) ? "index.html" : start)).toString();
    }

    public int getPageId() {
        return pageId;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getContentView() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public String getUrl() {
        String current = webView.getUrl();
        return current != null ? current : url;
    }

    /**
     * The title the page last reported.
     */
    public String getTitle() {
        return title;
    }

    private void raise(String action, String key, Object value) {
        JSONObject param = new JSONObject();
        param.put(key, value);
        raise(action, param);
    }

    private void raise(String action, JSONObject param) {
        bridge.sendToNative(new H5Event(action, param, this), null);
    }
}
