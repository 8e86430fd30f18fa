/*
 * Wires the hybrid bridge once at start-up. It registers the client Weex module and Nebula plugin,
 * then the SDK and client bridge handlers. It then installs host filters for navbar, refresh,
 * router, back and WeChat calls, sets the sign and log listeners, and registers one Navigator per
 * page type. Each Navigator sends a navigationTo request to the Weex, Nebula or native router
 * according to the type it was built with.
 */
package com.calvario.client.init.task;

import android.app.Activity;
import android.app.Application;

import app.init.AppInitializer;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.hybrid.AlipayHybrid;
import com.calvario.client.hybrid.CacheHybrid;
import com.calvario.client.hybrid.DialogHybrid;
import com.calvario.client.hybrid.IMHybrid;
import com.calvario.client.hybrid.ImageHybrid;
import com.calvario.client.hybrid.LoginHybrid;
import com.calvario.client.hybrid.OSSHybrid;
import com.calvario.client.hybrid.SecurityHybrid;
import com.calvario.client.hybrid.VedioHybrid;

import com.calvario.client.hybrid.HDHttpHybrid;
import com.calvario.client.hybrid.HDNavbarFilter;
import com.calvario.client.hybrid.HDPageRefreshFilter;
import com.calvario.client.hybrid.HdLocationHybrid;
import com.calvario.client.hybrid.MPNebulaHybrid;
import com.calvario.client.hybrid.ScanHybrid;
import com.calvario.client.hybrid.ShareHybrid;
import com.calvario.client.hybrid.TabHybrid;
import com.calvario.client.hybrid.UpdateHybrid;
import com.calvario.client.hybrid.UpdateUserHybrid;
import com.calvario.client.hybrid.WechatHybrid;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.manager.HDRouterManager;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.nebula.init.HdHNebulaModule;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.client.weex.HdHWeexModule;
import com.calvario.client.weex.util.WxEncryptUtils;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.sdk.hybridengine.filter.BackFilter;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;
import com.calvario.sdk.hybridengine.filter.HDWechatFilter;
import com.calvario.sdk.hybridengine.filter.RouterFilter;
import com.calvario.sdk.hybridengine.hybrid.NavbarHybrid;
import com.calvario.sdk.hybridengine.hybrid.PageRefreshHybrid;
import com.calvario.sdk.hybridengine.listener.HDWechatListener;
import com.calvario.sdk.hybridengine.log.HDLogManager;
import com.calvario.sdk.hybridengine.model.BackParams;
import com.calvario.sdk.hybridengine.model.WechatParams;
import com.calvario.sdk.hybridengine.navigation.NavigatorAction;
import com.calvario.sdk.hybridengine.navigation.NavigatorListener;
import com.calvario.sdk.hybridengine.navigation.NavigatorManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorType;
import com.calvario.sdk.hybridengine.sgin.SignListener;
import com.calvario.sdk.hybridengine.sgin.SignManager;
import com.calvario.sdk.weex.WeexManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Starts the JS bridge: the Weex module and the Nebula plugin (the client copies, which also set
 * the page id), the SDK handlers, the client handlers and the host filters, sign and log
 * listeners and navigators.
 */
public class HybridTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        try {
            // Each of the two registrations has its own try, so a failed Weex module registration
            // does not skip the Nebula plugin. A failure is logged as he_exception with its
            // message.
            WXSDKEngine.registerModule("HdHWeexModule", HdHWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
            HdHybridEngineer.postLog("he_exception", e.getMessage());
        }
        try {
            // If the service is not found, the call on the null result throws, and the catch logs
            // it like any other plugin registration failure.
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new HdHNebulaModule());
        } catch (Exception e) {
            e.printStackTrace();
            HdHybridEngineer.postLog("he_exception", e.getMessage());
        }

        // Runs before any other registration, so the SDK's built-in handlers are in place before
        // the handlers added on top of them below.
        HdHybridEngineer.innerRegister();
        HdHybridEngineer.register(NavbarHybrid.class);
        HdHybridEngineer.register(PageRefreshHybrid.class);
        // Fully qualified because it is the SDK's WechatHybrid; the client class of the same
        // simple name, which is imported, is registered at the end of the list.
        HdHybridEngineer.register(com.calvario.sdk.hybridengine.hybrid.WechatHybrid.class);
        // Registered after innerRegister, so standard.getLocation is answered by the AMap one-shot
        // location instead of the SDK LocationHybrid, which has no location listener.
        HdHybridEngineer.register(HdLocationHybrid.class);
        HdHybridEngineer.register(AlipayHybrid.class);
        HdHybridEngineer.register(CacheHybrid.class);
        HdHybridEngineer.register(DialogHybrid.class);
        HdHybridEngineer.register(HDHttpHybrid.class);
        HdHybridEngineer.register(IMHybrid.class);
        HdHybridEngineer.register(ImageHybrid.class);
        HdHybridEngineer.register(LoginHybrid.class);
        HdHybridEngineer.register(MPNebulaHybrid.class);
        HdHybridEngineer.register(OSSHybrid.class);
        HdHybridEngineer.register(ScanHybrid.class);
        HdHybridEngineer.register(SecurityHybrid.class);
        HdHybridEngineer.register(ShareHybrid.class);
        HdHybridEngineer.register(TabHybrid.class);
        HdHybridEngineer.register(UpdateHybrid.class);
        HdHybridEngineer.register(UpdateUserHybrid.class);
        HdHybridEngineer.register(VedioHybrid.class);
        HdHybridEngineer.register(WechatHybrid.class);

        // These filters are where the SDK handlers registered above hand off host work; navbar and
        // refresh calls go to WebviewNormalActivity.
        HDFilterManager.getInstance().setNavbarFilter(new HDNavbarFilter());
        HDFilterManager.getInstance().setPageRefreshFilter(new HDPageRefreshFilter());
        HDFilterManager.getInstance().setRouterFilter(new RouterFilter() {
            @Override
            public void postFilter(BackParams backParams) {
                // The deep value from BackParams is passed unchanged to the application's
                // routerDeep.
                HDBaseApplication.getInstance().routerDeep(backParams.deep);
            }
        });
        // backPage's pageId is the url a Weex page was opened with (its "page" extra).
        HDFilterManager.getInstance().setBackFilter(new BackFilter() {
            @Override
            public void postFilter(String pageId) {
                HDBaseApplication.getInstance().removeActivity(pageId);
            }
        });
        HDFilterManager.getInstance().setWechatFilter(new HDWechatFilter() {
            @Override
            public void launchMiniProgram(WechatParams wechatParams, HDWechatListener hdWechatListener) {
                // The listener is set before the mini program opens, so its result returns to the
                // page that asked for it.
                HDWechatManager.getInstance().setWechatListener(hdWechatListener);
                HDWechatManager.getInstance().openMini(wechatParams.username, wechatParams.path, wechatParams.miniprogramType);
            }
        });

        // getSign signs like the Weex request body (cached token as salt); log goes to SLS.
        SignManager.getInstance().setSignListener(new SignListener() {
            @Override
            public String sign(String signString) {
                return WxEncryptUtils.getSignData(signString);
            }
        });
        HDLogManager.getInstance().setHdLogListener(new HDLogManager.HDLogListener() {
            @Override
            public void log(String topic, String source, String data) {
                // SLSLogManager.log takes the source first and the topic second, the reverse of
                // this callback's order. The data arrives as JSON text and is parsed into an
                // object before logging.
                SLSLogManager.getInstance().log(source, topic, JSON.parseObject(data));
            }
        });

        // One navigator is registered per page type, and each answers only for the type given to
        // its constructor.
        NavigatorManager.getInstance().registerNavigator(new Navigator(NavigatorType.WEEX));
        NavigatorManager.getInstance().registerNavigator(new Navigator(NavigatorType.NEBULA));
        NavigatorManager.getInstance().registerNavigator(new Navigator(NavigatorType.NATIVE));
        NavigatorManager.getInstance().registerNavigator(new Navigator(NavigatorType.OFFLINEH5));
    }

    /**
     * Opens the navigationTo pages of one type through the app's routers.
     */
    public static class Navigator implements NavigatorListener {

        public NavigatorType navigatorType;

        public Navigator(NavigatorType navigatorType) {
            this.navigatorType = navigatorType;
        }

        @Override
        public NavigatorType getNavigatorType() {
            return navigatorType;
        }

        @Override
        public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
            // The switch uses the type fixed at construction, not anything carried in the action;
            // only the action's url is passed on.
            switch (navigatorType) {
                case WEEX:
                    WeexManager.getInstance().router(activity, navigatorAction.url, false, false);
                    break;
                case NEBULA:
                case OFFLINEH5:
                    // An offline page's url carries hdOfflineAppId and path, which the router opens.
                    HDNebulaManager.getInstance().router(activity, navigatorAction.url, false);
                    break;
                case NATIVE:
                    HDRouterManager.getInstance().routerNative(activity, navigatorAction.url, false);
                    break;
                // Any other type opens nothing and reports nothing back to the caller.
                default:
                    break;
            }
        }
    }
}
