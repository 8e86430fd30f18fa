/*
 * Plays a video inside a WebView by loading a bundled HTML page, with the video address passed as
 * its vurl query parameter. onCreateView inflates the layout, restores the path after recreation
 * and calls initView. initView configures the WebView, installs a client that keeps navigation
 * inside it and drives the loading spinner, then loads the page.
 */
package com.calvario.sdk.picture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebVedioPlayFragment extends BaseFragment {

    public View rootView;
    public WebView mWebView;
    public ProgressBar mLoadingProgressbar;
    public String mVideoPath;
    /**
     * Used when the system recreates the fragment; mVideoPath is then restored from saved state in
     * onCreateView.
     */
    public WebVedioPlayFragment() {
    }

    public WebVedioPlayFragment(String videoUrl) {
        mVideoPath = videoUrl;
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.function_list_webview);
        mLoadingProgressbar = view.findViewById(R.id.loading_progress);
        String myString = "file:///android_asset/vedio_play.html?vurl=";
        StringBuilder sb = new StringBuilder(60);
        sb.append(myString).append(Uri.encode(mVideoPath));
        String vedioPlayUrl = sb.toString();
        WebSettings webSettings = mWebView.getSettings();
        //支持放大缩小
        webSettings.setSupportZoom(true);
        //设置内置缩放控件，该方法必须在setSupportZoom为true时使用
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置与手机屏幕自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启js
        webSettings.setJavaScriptEnabled(true);
        //所有网络图片可显示
        webSettings.setBlockNetworkImage(false);
        //允许加载混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //设置监听,常用于view或页面的跳转,url加载的监听
        mWebView.setWebViewClient(new WebViewClient(){
            //不跳转浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true stops the
                // default handling of the URL.
                view.loadUrl(url);
                return true;
            }
            //页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is shown at each page start and hidden at each page finish,
                // including for navigations made inside the page.
                mLoadingProgressbar.setVisibility(View.GONE);
            }
            //页面加载开始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingProgressbar.setVisibility(View.VISIBLE);
            }

        });
        mWebView.loadUrl(vedioPlayUrl);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hd_web_vedio_play, null);
        // A constructor-supplied path takes precedence; the saved value is used only after
        // recreation through the no-arg constructor.
        if (mVideoPath == null && savedInstanceState != null) {
            mVideoPath = savedInstanceState.getString("video_path");
        }
        initView(rootView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", mVideoPath);
    }
}
