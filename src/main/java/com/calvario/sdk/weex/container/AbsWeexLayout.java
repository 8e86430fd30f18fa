/*
 * Hosts one WXSDKInstance inside a RenderContainer and reports render outcomes. Each constructor
 * calls initSKDInstance. That call replaces any previous instance with a new one that has this
 * view as its render listener, registers a local broadcast receiver for debug refresh and JS
 * framework reload, and starts a 15 second timeout timer. renderPage resolves the bundle url
 * through WeexManager, takes mUrl from the returned intent, and hands both to renderPageByURL.
 * That method loads a local file or asset, or renders remotely. Render callbacks set renderFinish.
 * Failures and timeouts go to the configured listener through onRenderException.
 * destroySDKInstance cancels the timer, destroys the instance and unregisters the receiver.
 */
package com.calvario.sdk.weex.container;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.weex.page.WeexPage;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.weex.WeexManager;
import com.calvario.sdk.weex.config.HDWeexConfig;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;

/**
 * 一个基于RenderContainer的扩展容器, 将繁琐通用的方法提取到内部统一管理, 使用者可以无感知且方便快捷得接入.
 *
 */
public abstract class AbsWeexLayout extends RenderContainer implements
        IWXRenderListener, WeexPage {

    public boolean DEBUG ;

    public WXSDKInstance mInstance;

    public String mUrl;

    public BroadcastReceiver mBroadcastReceiver;

    public int mRenderType;

    public String mH5;

    public String mBundleUrl;

    public boolean lazyRender = false;

    /**
     * Read by the timer's onFinish: once set, no timeout is reported.
     */
    public boolean renderFinish; // 是否渲染结束(成功或失败)

    public ProgressBar progressBar;

    public CountDownTimer timer = null;

    /**
     * Static, so one value is shared by every layout; setPageName writes it.
     */
    public static String pageName;


    public AbsWeexLayout(Context context) {
        super(context);
        initSKDInstance();
    }

    public AbsWeexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSKDInstance();
    }

    public AbsWeexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSKDInstance();
    }

    /**
     * Drops the first "/" of the uri path, for example "/assets/page.js" becomes "assets/page.js".
     * A null uri or null path gives "".
     */
    private String assembleFilePath(Uri data) {
        return data != null && data.getPath() != null ?
                data.getPath().replaceFirst("/", "") : "";
    }

    private void bindLifeCycle() {

        if (!(getContext() instanceof Activity)) {
            return;
        }
    }

    /**
     * A null receiver gets a default one whose reload and refresh both call renderPage. A receiver
     * passed in is reused as is. It is registered with LocalBroadcastManager, so only in-process
     * broadcasts for the two actions reach it.
     */
    private void registerBroadcastReceiver(BroadcastReceiver receiver) {
        mBroadcastReceiver = receiver == null ? new DefaultBroadcastReceiver(new OnReloadListener() {
            @Override
            public void onReload() {
                renderPage();
                System.out.println("onReload");
            }
        }, new OnRefreshListener() {

            @Override
            public void onRefresh() {
                System.out.println("onRefresh");
                renderPage();
            }
        }) : receiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        intentFilter.addAction("js_framework_reload");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mBroadcastReceiver, intentFilter);
    }

    /**
     * Detaches the render listener before destroy so teardown callbacks do not reach this view.
     * Nulling mInstance makes repeated calls do nothing. The timer and the receiver are left in
     * place.
     */
    public void destoryWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    /**
     * Cancelling the timer first keeps onFinish from reporting a timeout for a page that is gone.
     */
    public void destroySDKInstance() {
        if(timer != null){
            timer.cancel();
        }
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
        unregisterBroadcastReceiver();
    }

    /**
     * Uses the class literal, so every subclass passes "AbsWeexLayout" as the page name in both
     * render calls unless it overrides this.
     */
    public String getPageName() {
        return AbsWeexLayout.class.getSimpleName();
    }

    public WXSDKInstance getmInstance() {
        return mInstance;
    }

    /**
     * The old instance is destroyed first, so its listener is detached before a new one takes
     * over. The timer starts here, so the 15 seconds count from instance creation, not from
     * renderPage.
     */
    public void initSKDInstance() {
        destoryWeexInstance();
        mInstance = new WXSDKInstance(getContext());
        mInstance.registerRenderListener(this);
        setSDKInstance(mInstance);
        registerBroadcastReceiver(mBroadcastReceiver);
        bindLifeCycle();
        startTimer();
    }

    /**
     * 判断是否为本地包
     */
    public boolean isLocalPage() {
        return !mUrl.startsWith("http") && !mUrl.startsWith("https");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        String.format("Weex Container渲染失败-----errCode=%s---msg=%s", errCode, msg);
        String.format("Weex Container渲染失败-----mBundleUrl=%s---mUrl=%s", mBundleUrl, mUrl);

        // The timer is not cancelled here; onFinish skips the report because this flag is set.
        renderFinish = true;
        onRenderException(errCode, msg);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        String.format("Weex Container刷新成功-----width=%s---height=%s", width, height);
        postRenderPage();
    }

    /**
     * Builds the JSON by hand, with each string quoted and escaped by JSON.toJSONString. For
     * example, url "a.js", code "504" and msg "page loading timeout" become
     * {"mUrl":"a.js","errCode":"504","sdkInit":"true","msg":"page loading timeout"}. sdkInit is
     * written as a quoted string. Nothing is sent without a configured listener, and any exception
     * is printed rather than thrown.
     */
    public void onRenderException(String errCode, String msg) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{\"mUrl\":" + JSON.toJSONString(mUrl) + ",\"errCode\":" + JSON.toJSONString(errCode) + ",\"sdkInit\":\"" + WXSDKEngine.isInitialized() + "\",");
            builder.append("\"msg\":" + JSON.toJSONString(msg) + "}");
            if (HDWeexConfig.getInstance().getWeexListener() != null) {
                HDWeexConfig.getInstance().getWeexListener().onPageUrl(builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        String.format("Weex Container渲染成功-----width=%s---height=%s", width, height);
        String.format("Weex Container渲染成功-----mBundleUrl=%s---mUrl=%s", mBundleUrl, mUrl);

        renderFinish = true;
        // Stops the countdown so a finished page is never reported as timed out.
        if(timer != null){
            timer.cancel();
        }

        postRenderPage();
    }

    /**
     * Any earlier parent must let go of the view, because addView throws if the view still has a
     * parent. removeAllViews leaves only the newest rendered view on screen.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        removeAllViews();
        addView(view);
    }

    @Override
    public void reloadPage() {
        // A fresh instance is built before rendering, so a reload never reuses the old instance's
        // tree.
        initSKDInstance();
        renderPage();
    }

    @Override
    public void renderPage() {
        mBundleUrl = getBundleUrl();
        // When the returned intent is null, mUrl keeps its previous value.
        Intent intent = WeexManager.getInstance().getBundleUrl(mInstance.getContext(), mBundleUrl, false);
        if (intent != null) {
            mUrl = intent.getStringExtra("extra_url");

        }

        // Nothing renders, and preRenderPage is not called, unless both urls are non-empty.
        if(!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mBundleUrl)) {

            preRenderPage();
            renderPageByURL(mUrl, mBundleUrl);
        }
    }

    @Override
    public void preRenderPage() {

    }

    /**
     * Empty hook, called after a render or a refresh succeeds.
     */
    public void postRenderPage() {

    }

    /**
     * The same string serves as both page url and bundleUrl option.
     */
    public void renderPageByURL(String url) {
        renderPageByURL(url, url);
    }

    public void setPageName(String pageName){
        AbsWeexLayout.pageName = pageName;
    }


    public void renderPageByURL(String url, String bundleUrl) {
        renderPageByURL(url, bundleUrl, null);
    }

    public void renderPageByURL(String url, String bundleUrl, String params) {
        // bundleUrl is passed as an option on both the local and the remote path. Both render with
        // APPEND_ASYNC. The url becomes the page's mUrl, which isLocalPage reads.
        mUrl = url;
        HashMap<String, Object> options = new HashMap<>();
        options.put("bundleUrl", bundleUrl);
        // A local page's file content is read here and rendered directly. A remote url is fetched
        // by the SDK.
        if (isLocalPage()) {
            Uri uri = Uri.parse(url);
            // After destroy mInstance is null and the render is skipped silently.
            if (uri != null && mInstance != null) {
                mInstance.render(getPageName(),
                        WXFileUtils.loadFileOrAsset(assembleFilePath(uri), getContext()), options, params, WXRenderStrategy.APPEND_ASYNC);
            }
        } else {
            if (mInstance != null) {
                mInstance.renderByUrl(getPageName(), url, options, params, WXRenderStrategy.APPEND_ASYNC);

            }
        }
    }

    /**
     * Nulling the field lets a later initSKDInstance build a fresh default receiver.
     */
    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * 检查页面打开超时, 到达时间仍未渲染结束则上报异常
     */
    private void startTimer() {
        // The timer is built once and reused. Each start() restarts the countdown at 15 000 ms.
        if (timer == null) {
            // The 16 000 ms interval is longer than the 15 000 ms span and onTick is empty, so
            // only onFinish matters.
            timer = new CountDownTimer(15 * 1000, 16 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (!renderFinish) {
                        // "504" is reported only when neither success nor an exception has marked
                        // the render finished.
                        onRenderException("504", "page loading timeout");
                    }
                }
            };
        }
        timer.start();
    }


    /**
     * These Activity lifecycle hooks do nothing here; subclasses override the ones they need.
     */
    public void onCreate(Activity activty, Bundle saveState) {
    }

    public void onStart(Activity activity) {

    }

    public void onPause(Activity activty) {

    }

    public void onStop(Activity activity) {

    }

    public void onSaveInstanceState(Activity activty, Bundle outState) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activty) {
    }

    /**
     * 接收刷新和JS框架重载的本地广播
     */
    public static class DefaultBroadcastReceiver extends BroadcastReceiver {

        public OnReloadListener reloadListener;

        public OnRefreshListener refreshListener;

        public DefaultBroadcastReceiver(OnReloadListener reloadListener, OnRefreshListener refreshListener) {
            this.reloadListener = reloadListener;
            this.refreshListener = refreshListener;
        }

        /**
         * Actions other than the two registered ones are ignored, as is an action whose listener
         * is null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if ("js_framework_reload".equals(intent.getAction())) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        }
    }

    public interface OnReloadListener {

        void onReload();
    }

    public interface OnRefreshListener {

        void onRefresh();
    }
}
