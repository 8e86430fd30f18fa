/*
 * Hosts an H5 page inside a native screen that has its own status bar, navigation bar and
 * pull-down refresh layout. On the first resume it builds the page from intent extras through the
 * H5 service and adds the page's content view to the refresh container. Until that async callback
 * runs, mH5Page is null and the JS call helpers fall back to the service's top page. Navbar state
 * lives in one shared NavbarProps; the public navbar methods merge JSON into it and then push it
 * to the bar, the status bar and the layout rules. Refresh gestures, lifecycle changes, back
 * presses and navbar clicks are sent to the page as JS calls, while page events arrive over
 * EventBus between registration in onCreate and unregistration in onDestroy.
 */
package com.calvario.client.activity.common;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.event.HdWebEvent;
import com.calvario.client.listener.HDNavBarClickListener;
import com.calvario.client.nebula.JSFunNames;
import com.calvario.client.view.navbar.HDNavBar;
import com.calvario.client.view.navbar.HDStatusBar;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.hybridengine.model.NavbarProps;
import com.calvario.sdk.hybridengine.model.OptionMenu;
import com.calvario.sdk.hybridengine.model.PageRefreshParams;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import app.util2.SoftInputAdjuster;
import statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义H5页面
 */
public class WebviewNormalActivity extends HDBaseActivity {
    /**
     * Intent extra keys read when the page is built. If both ACTION_URL and ACTION_PATH are
     * present, the path wins, because it is written to the url parameter second.
     */
    public static final String ACTION_PATH = "ACTION_PATH";
    public static final String ACTION_APP_ID = "ACTION_APP_ID";
    public static final String ACTION_BUNDLE = "ACTION_BUNDLE";
    public static final String ACTION_URL = "ACTION_URL";
    /**
     * Target of every JS call. It is set by the async create callback, or lazily from the H5
     * service's top page by the call helpers and the back handling.
     */
    public H5Page mH5Page;
    //嵌入的内嵌webview的父view
    public FrameLayout mEmbeddedWebViewParent;
    //下拉刷新, 页面开启后可用
    public SmartRefreshLayout refreshLayout;
    /**
     * Current navbar state. It is seeded with defaults in onCreate and merged into by each navbar
     * call; only resetNavbar restores the defaults.
     */
    public NavbarProps navbarProps;
    public HDNavBar navBar;
    public HDStatusBar statusBar;
    /**
     * Once true, titles reported by the page through received_title events no longer replace the
     * navbar title. It is set by setNavbar, and so also by a __navbar_options__ query parameter.
     */
    public boolean hasInitTitle;

    /**
     * Set when the activity is destroyed.
     */
    public boolean isFinished = false;

    /**
     * Makes page creation happen on the first onResume only, not on every return to the
     * foreground.
     */
    public boolean isStart = false;

    /**
     * True between onPause and the next onResume; while true, page load events neither update the
     * page nor write router logs.
     */
    public boolean isPause = false;

    public HDNavBarClickListener hdNavBarClickListener;

    /**
     * 调用h5的js方法
     *
     * @param funName 方法名
     */
    private void callJSFun(String funName) {
        try {
            if (TextUtils.isEmpty(funName)) {
                return;
            }
            // Before the async page callback has run, the service's top page is adopted and kept,
            // so later calls reuse it. If neither page is available, the call is dropped without
            // error.
            if (mH5Page == null) {
                H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                if (h5Service == null) {
                    return;
                }
                H5Page _h5Page = h5Service.getTopH5Page();
                if (_h5Page != null) {
                    mH5Page = _h5Page;
                }
            }

            if (mH5Page != null && mH5Page.getBridge() != null) {
                // The name is sent as a bridge event with no data and no callback; lifecycle names
                // such as viewappear and the refresh names go this way.
                mH5Page.getBridge().sendDataWarpToWeb(funName, null, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 调用h5的js方法
     *
     */
    private void callWindowJSFun(String funName) {
        try {
            if (TextUtils.isEmpty(funName)) {
                return;
            }

            // Bare names get a call suffix, so a button id such as onShare runs as onShare() in
            // the page's global scope.
            if (!funName.endsWith("()")) {
                funName = funName + "()";
            }

            if (mH5Page == null) {
                H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                if (h5Service == null) {
                    return;
                }
                H5Page _h5Page = h5Service.getTopH5Page();
                if (_h5Page != null) {
                    mH5Page = _h5Page;
                }
            }

            // Unlike callJSFun, this evaluates a javascript: URL directly in the web view rather
            // than going through the bridge, so the page needs a matching window function.
            if (mH5Page != null && mH5Page.getWebView() != null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("javascript:");
                stringBuffer.append(funName);
                mH5Page.getWebView().loadUrl(stringBuffer.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化默认标题
     */
    private void initDefaultTitle(String title) {
        // Only the title changes. The rest of navbarProps is kept and re-applied through
        // setNavbar, which also sets hasInitTitle, so later page titles are ignored.
        navbarProps.title = title;
        setNavbar(JSON.toJSONString(navbarProps));
    }

    /**
     * 内嵌webview
     * view
     */
    private void initEmbeddedWebView(String urlStr) {
        //创建内嵌webview参数
        Bundle params = new Bundle();
        // Each source URL is also scanned for __navbar_options__, which can style the navbar
        // before the page exists.
        if (getIntent().hasExtra(ACTION_URL)) {
            params.putString("url", getIntent().getStringExtra(ACTION_URL));
            parseUrl(getIntent().getStringExtra(ACTION_URL));
        }
        //关闭容器自带的界面元素
        params.putBoolean("st", false);
        params.putBoolean("so", false);
        params.putBoolean("sl", false);
        if (getIntent().hasExtra(ACTION_APP_ID)) {
            params.putString("appId", getIntent().getStringExtra(ACTION_APP_ID));
        }
        // Read after ACTION_URL, so it replaces the url parameter, and its navbar options are
        // applied last.
        if (getIntent().hasExtra(ACTION_PATH)) {
            params.putString("url", getIntent().getStringExtra(ACTION_PATH));
            parseUrl(getIntent().getStringExtra(ACTION_PATH));
        }

        //布局参数
        final FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lps.setMargins(0, 0, 0, 0);

        //创建H5Page,再addView到自己的布局中
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());

        H5Bundle bundle = new H5Bundle();
        //添加参数
        bundle.setParams(params);
        //创建H5Page
        if (h5Service != null) {
            // Creation is asynchronous, and the page is attached to refresh_content only in this
            // callback. Without an H5 service nothing is attached and mH5Page stays unset.
            h5Service.createPageAsync(this, bundle, new H5PageReadyListener() {
                @Override
                public void getH5Page(H5Page page) {
                    // Stored before attaching, so JS calls from here on reach this page rather
                    // than the service's top page.
                    mH5Page = page;
                    //添加监听
                    initListener(mH5Page);

                    //加入自己的布局
                    ((FrameLayout) findViewById(R.id.refresh_content)).addView(page.getContentView(), lps);
                }
            });
        }

    }

    /**
     * 添加监听
     *
     * @param h5Page
     */
    private void initListener(H5Page h5Page) {
        try {
            // Remote debugging is turned on only in a non-online environment with a live web view.
            // In the online environment it is turned off wherever a web view exists.
            if (h5Page == null || h5Page.getWebView() == null || HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.ONLINE.getEnvType()) {
                if (h5Page != null && h5Page.getWebView() != null) {
                    h5Page.getWebView().setWebContentsDebuggingEnabled(false);
                }
            } else {
                //手机和浏览器连接并启动Web页面，在浏览器输入地址：chrome://inspect/#devices 即可界面操作
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    h5Page.getWebView().setWebContentsDebuggingEnabled(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化占位模式
     *
     * @param placeholder empty、status_bar、full
     */
    private void initNavbar(String placeholder) {
        // An empty placeholder leaves the current layout rules untouched.
        if (TextUtils.isEmpty(placeholder)) {
            return;
        }
        if (mEmbeddedWebViewParent != null) {
            try {
                // If the parent does not sit in a RelativeLayout, this cast throws and the
                // exception is only logged.
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mEmbeddedWebViewParent.getLayoutParams();
                // full puts the content below the navbar, status_bar puts it only below the status
                // bar, and empty drops the BELOW rule so content starts at the top under both
                // bars. Any other value re-applies the parameters unchanged.
                if (TextUtils.equals(placeholder, "full")) {
                    lps.addRule(RelativeLayout.BELOW, R.id.navbar);
                } else if (TextUtils.equals(placeholder, "status_bar")) {
                    lps.addRule(RelativeLayout.BELOW, R.id.status_bar);
                } else if (TextUtils.equals(placeholder, "empty")) {
                    // removeRule exists only from API 17, so on older devices empty keeps the
                    // previous rule.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        lps.removeRule(RelativeLayout.BELOW);
                    }
                }
                mEmbeddedWebViewParent.setLayoutParams(lps);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults: black text on a white bar, a fully transparent border and status bar background,
     * statusBarColor dark, content below the navbar, and the bar shown with a normal back button.
     */
    private void initNavbarParams() {
        navbarProps = new NavbarProps();
        navbarProps.color = "#000000";
        navbarProps.bgColor = "#ffffff";
        navbarProps.bottomBorderColor = "#00000000";
        navbarProps.statusBarColor = "dark";
        navbarProps.statusBarBgColor = "#00000000";
        navbarProps.placeholder = "full";
        navbarProps.onlyBackIcon = false;
        navbarProps.needClose = false;
        navbarProps.hide = false;
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar(String bgColor) {
        // Color.parseColor throws on a malformed string. Every caller catches the exception, so
        // the placeholder step after this call is skipped.
        if (!TextUtils.isEmpty(bgColor)) {
            if (statusBar != null) {
                statusBar.setBackgroundColor(Color.parseColor(bgColor));
            }
        }
    }

    /**
     * Merges a navbar JSON string into navbarProps. Only keys present in the object overwrite
     * fields, so {"title":"A"} changes the title and keeps every other value. With isReset the
     * defaults are restored first, so absent keys fall back to them.
     */
    private void parseNavbarParams(boolean isReset, String navBar) {
        try {
            if (isReset) {
                initNavbarParams();
            }
            // After a reset, empty input leaves the defaults in place.
            if (TextUtils.isEmpty(navBar)) {
                return;
            }
            JSONObject navbar = null;
            // Unparsable JSON is logged and treated like empty input.
            try {
                navbar = JSON.parseObject(navBar);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (navbar == null) {
                return;
            }

            if (navbar.containsKey("title")) {
                navbarProps.title = navbar.getString("title");
            }
            if (navbar.containsKey("color")) {
                navbarProps.color = navbar.getString("color");
            }
            if (navbar.containsKey("bgColor")) {
                navbarProps.bgColor = navbar.getString("bgColor");
            }
            if (navbar.containsKey("bottomBorderColor")) {
                navbarProps.bottomBorderColor = navbar.getString("bottomBorderColor");
            }
            if (navbar.containsKey("statusBarColor")) {
                navbarProps.statusBarColor = navbar.getString("statusBarColor");
            }
            if (navbar.containsKey("statusBarBgColor")) {
                navbarProps.statusBarBgColor = navbar.getString("statusBarBgColor");
            }
            if (navbar.containsKey("placeholder")) {
                navbarProps.placeholder = navbar.getString("placeholder");
            }
            // For a key that is present but null, getBooleanValue yields false.
            if (navbar.containsKey("onlyBackIcon")) {
                navbarProps.onlyBackIcon = navbar.getBooleanValue("onlyBackIcon");
            }
            if (navbar.containsKey("needClose")) {
                navbarProps.needClose = navbar.getBooleanValue("needClose");
            }
            if (navbar.containsKey("hide")) {
                navbarProps.hide = navbar.getBooleanValue("hide");
            }
            if (navbar.containsKey("backIcon")) {
                navbarProps.backIcon = navbar.getString("backIcon");
            }
            if (navbar.containsKey("backTitle")) {
                navbarProps.backTitle = navbar.getString("backTitle");
            }
            if (navbar.containsKey("hideBack")) {
                navbarProps.hideBack = navbar.getBooleanValue("hideBack");
            }
            if (navbar.containsKey("onTitleClickId")) {
                navbarProps.onTitleClickId = navbar.getString("onTitleClickId");
            }
            if (navbar.containsKey("onTitleDoubleClickId")) {
                navbarProps.onTitleDoubleClickId = navbar.getString("onTitleDoubleClickId");
            }
            if (navbar.containsKey("onBackClickId")) {
                navbarProps.onBackClickId = navbar.getString("onBackClickId");
            }
            // The menu is converted to an OptionMenu as a whole, replacing any previous menu.
            if (navbar.containsKey("optionMenu")) {
                navbarProps.optionMenu = navbar.getObject("optionMenu", OptionMenu.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析本地url
     *
     * @param url
     */
    private void parseUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            Uri parse = Uri.parse(url);
            // getQueryParameter returns the decoded value, which is handed to setNavbar as JSON.
            // That also marks the title as set, so page titles do not override it.
            String param = parse.getQueryParameter("__navbar_options__");
            if (!TextUtils.isEmpty(param)) {
                hasInitTitle = true;
                setNavbar(param);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开启下拉刷新; payload 可带 threshold (dp) 和 backgroundColor
     */
    public void enablePullDownRefresh(String payload) {
        try {
            PageRefreshParams params = JSON.parseObject(payload, PageRefreshParams.class);
            // A missing payload, or a threshold of zero or less, keeps the current header height.
            if (params != null && params.threshold > 0) {
                refreshLayout.setHeaderHeight(params.threshold);
            }
            if (params != null && !TextUtils.isEmpty(params.backgroundColor)) {
                refreshLayout.setPrimaryColors(Color.parseColor(params.backgroundColor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Refresh is enabled even when the payload fails to parse, because this line runs after
        // the catch.
        refreshLayout.setEnableRefresh(true);
    }

    /**
     * 关闭下拉刷新
     */
    public void disablePullDownRefresh() {
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 开始下拉刷新, 与用户下拉一样调用页面的刷新方法
     */
    public void startPullDownRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * 结束下拉刷新
     */
    public void stopPullDownRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * 隐藏导航栏
     */
    public void hideNavbar(String navBar) {
        try {
            // The JSON is merged so the stored state follows the page's request, but the hidden
            // bar is not re-rendered from it.
            parseNavbarParams(false, navBar);
            statusBar.setVisibility(View.GONE);
            this.navBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 隐藏导航菜单
     */
    public void hideNavbarOptionMenu(String navBar) {
        try {
            parseNavbarParams(false, navBar);
            // Only the right-hand view is hidden; the merged props are not pushed to the bar.
            this.navBar.hideRightView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When needBackPress is set, the page handles back through the backpress call and the
            // activity stays open.
            if(needBackPress) {
                callJSFun("backpress");
            }else{
                // The navbar gets the first chance; a true result from performBackClick means it
                // handled the press.
                if (navBar == null || !navBar.performBackClick()) {
                    if (mH5Page == null) {
                        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                        if (h5Service == null) {
                            return;
                        }
                        H5Page topH5Page = h5Service.getTopH5Page();
                        if (topH5Page != null) {
                            mH5Page = topH5Page;
                        }
                    }

                    //如果当前webview有回退历史页则回退，否则直接退出
                    if (mH5Page != null && mH5Page.getWebView() != null && mH5Page.getWebView().canGoBack()) {
                        // Web history is walked back before the activity closes.
                        mH5Page.getWebView().goBack();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure still closes the screen, so a back press always has an effect.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_webview_normal);
        // Registered before any page exists, so events from the first load are received.
        EventBus.getDefault().register(this);
        // Defaults must exist before parseUrl or any navbar call merges into them.
        initNavbarParams();
        mEmbeddedWebViewParent = findViewById(R.id.embedded_webview_parent);
        SoftInputAdjuster.attach(this);
        statusBar = findViewById(R.id.status_bar);
        navBar = findViewById(R.id.navbar);
        refreshLayout = findViewById(R.id.refresh_layout);
        // A pull is told to the page: past the threshold, released to refresh, or let go before it.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                if (newState == RefreshState.ReleaseToRefresh) {
                    callJSFun(JSFunNames.READY_PULL_DOWN_REFRESH);
                } else if (newState == RefreshState.PullDownCanceled) {
                    callJSFun(JSFunNames.CANCEL_PULL_DOWN_REFRESH);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                callJSFun(JSFunNames.PULL_DOWN_REFRESH);
            }
        });
        // Back on the navbar finishes the activity directly. Any other button id is run as a
        // global JS function.
        navBar.setHdNavBarClickListener(new HDNavBarClickListener(){
            @Override
            public void onBack() {
                super.onBack();
                finish();
            }

            @Override
            public void onClick(String id) {
                super.onClick(id);
                callWindowJSFun(id);
            }
        });

    }

    @Override
    public void onDestroy() {
        isFinished = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events arrive on a background thread, so navbar changes are posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(final HdWebEvent event) {
        switch (event.name) {
            case "received_title":
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Titles are ignored once hasInitTitle is set or the activity is
                        // destroyed. Below API 17, where isDestroyed is unavailable, page titles
                        // are never applied.
                        if (!hasInitTitle && !TextUtils.isEmpty(event.title) && !isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initDefaultTitle(event.title);
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "page_load_resource":
            case "page_finished":
                // Resource loads and page finishes both report their URL through setPage and the
                // router log, unless the activity is paused.
                if(!isPause) {
                    isPause = false;
                    setPage(event.url);
                    SLSLogManager.getInstance().routerLog(event.url);
                }
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        // Set first, so page events arriving during the pause are ignored.
        isPause = true;
        super.onPause();
        // The page is told it left view after the base pause has run.
        callJSFun("viewdisappear");
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // The page is built here rather than in onCreate, and only once; later resumes only send
        // viewappear.
        if (!isStart) {
            isStart = true;
            initEmbeddedWebView(getIntent().getStringExtra(ACTION_URL));
        }
        // This can run before the page callback, in which case it reaches the service's top page
        // or is dropped.
        callJSFun("viewappear");
    }

    /**
     * 重置导航栏
     */
    public void resetNavbar(String navBar) {
        try {
            // Unlike setNavbar, this restores the defaults before merging and leaves hasInitTitle
            // unchanged.
            parseNavbarParams(true, navBar);
            // Shows the right menu again in case hideNavbarOptionMenu hid it.
            this.navBar.showRightView();
            this.navBar.setProps(navbarProps);
            initStatusBar(navbarProps.bgColor);
            initNavbar(navbarProps.placeholder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置导航栏
     */
    public void setNavbar(String navBar) {
        try {
            parseNavbarParams(false, navBar);
            // Marks the title as set, so titles reported by the page stop overriding the navbar
            // from now on.
            hasInitTitle = true;
            this.navBar.setProps(navbarProps);
            // The status bar takes the navbar's bgColor.
            initStatusBar(navbarProps.bgColor);
            initNavbar(navbarProps.placeholder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示导航栏
     */
    public void showNavbar(String navBar) {
        try {
            parseNavbarParams(false, navBar);
            // Both bars become visible before the props are applied, which reverses hideNavbar.
            statusBar.setVisibility(View.VISIBLE);
            this.navBar.setVisibility(View.VISIBLE);
            this.navBar.setProps(navbarProps);
            initStatusBar(navbarProps.bgColor);
            initNavbar(navbarProps.placeholder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示导航菜单
     */
    public void showNavbarOptionMenu(String navBar) {
        try {
            parseNavbarParams(false, navBar);
            // Reverses hideNavbarOptionMenu, then re-renders the whole bar from the merged props.
            this.navBar.showRightView();
            this.navBar.setProps(navbarProps);
            initStatusBar(navbarProps.bgColor);
            initNavbar(navbarProps.placeholder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
