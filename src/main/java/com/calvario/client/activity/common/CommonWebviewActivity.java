/*
 * Shows a single WebView with pinch zoom but no on-screen zoom buttons, a wide viewport in
 * overview mode, and JavaScript and network images enabled. It loads tradeUrl as soon as the
 * activity is created.
 */
package com.calvario.client.activity.common;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.calvario.client.R;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class CommonWebviewActivity extends HDBaseActivity {
    public WebView webView;
    public String authUrl = "https://assessment.example/cp/auth?t=1&toType=4&channelId=456&ticket=TICKET_PLACEHOLDER&userKey=USER_KEY_PLACEHOLDER";
    public String fallbackUrl = "http://www.baidu.com";

    public String tradeUrl = "http://203.0.113.10:10086/web-mix-activity/pages/credit/course/trade/index";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        initWebView();
    }

    /**
     * All settings are applied before loadUrl so that the first load already uses them.
     */
    private void initWebView() {
        System.out.println("CommonWebviewActivity-----------------");
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.loadUrl(tradeUrl);
    }
}
