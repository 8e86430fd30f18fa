/*
 * Routes URLs and offline-app ids to screens, and manages the Nebula offline packages those
 * screens load. router looks at the URL text. An hdOfflineAppId query goes to routerApp,
 * hdWebview=1 goes to HDBrowserManager, and anything else opens WebviewActivity with ACTION_URL.
 * The package methods pick app ids by environment type (QA or not), ask the H5AppProvider whether
 * a version is available or installed, download it if needed, install it, and send JSON reports
 * through log. forceUpdateAppId and forceUpdateAppVersion are shared by updateAllApp, its callback
 * and updateHDApp, so the last writer decides their values.
 */
package com.calvario.client.nebula;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.callback.H5AppInstallCallback;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5SecurityUtil;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.activity.common.WebviewActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.browser.HDBrowserManager;
import com.calvario.client.config.OfflineConstant;
import com.calvario.client.event.TabEvent;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.weex.http.DownLoaderTask;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.util2.FileUtils2;

public class HDNebulaManager {

    /**
     * Single shared manager, created on the first getInstance call.
     */
    public static HDNebulaManager instance;
    /**
     * Static flag, so every caller of setNeedBackPress and isNeedBackPress sees one shared value,
     * whatever instance it holds.
     */
    public static boolean needBackPress = false;

    public static HDNebulaManager getInstance() {
        if (instance == null) {
            synchronized (HDNebulaManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a manager.
                if (instance == null) {
                    instance = new HDNebulaManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动
     * 页面
     *
     * @param activity
     * @param url
     */
    public void router(Activity activity, String url, boolean newTask) {
        // An empty or null URL is ignored and nothing opens.
        if (TextUtils.isEmpty(url)) return;
        // Matching is a plain substring test that runs before the hdWebview check, so a URL
        // holding both markers is routed as an app; e.g. 'page?hdOfflineAppId=42&path=home' passes
        // appId '42' and path 'home' to routerApp.
        if (url.contains("hdOfflineAppId=")) { //APP 页面
            Uri uri = Uri.parse(url);
            String path = uri.getQueryParameter("path");
            String appId = uri.getQueryParameter("hdOfflineAppId");
            // If the marker is present but has no value, appId is empty or null and routerApp
            // returns without navigating.
            routerApp(activity, appId, path, null, newTask);
        } else if (url.contains("hdWebview=1")) { //H5 盒子页面
            HDBrowserManager.getInstance().router(activity, url, newTask);
        } else {
            // Without an activity the application context starts the screen; starting from a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK, so such callers should pass
            // newTask true.
            if (activity != null) {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("ACTION_URL", url);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            } else {
                Context context = HDBaseConfig.getInstance().getApplication();
                // If no application is registered with HDBaseConfig, nothing is started and no
                // error is reported.
                if (context != null) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("ACTION_URL", url);
                    if (newTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 启动
     * APP
     * 页面
     *
     * @param path   app path
     * @param extra  app要用的参数
     */
    public void routerApp(Activity act, String appId, String path, Bundle extra, boolean newTask) {
        // An empty appId leaves nothing to open, so no activity starts.
        if (TextUtils.isEmpty(appId)) return;
        if (act != null) {
            Intent intent = new Intent(act, WebviewActivity.class);
            intent.putExtra("ACTION_APP_ID", appId);
            // ACTION_PATH and ACTION_BUNDLE are added only when present, so WebviewActivity sees
            // them as absent rather than empty.
            if (!TextUtils.isEmpty(path)) {
                intent.putExtra("ACTION_PATH", path);
            }
            if (extra != null) {
                intent.putExtra("ACTION_BUNDLE", extra);
            }
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            act.startActivity(intent);
        } else {
            // Same application-context fallback as router, with the same need for newTask when no
            // activity is given.
            Context context = HDBaseConfig.getInstance().getApplication();
            if (context != null) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("ACTION_APP_ID", appId);
                if (!TextUtils.isEmpty(path)) {
                    intent.putExtra("ACTION_PATH", path);
                }
                if (extra != null) {
                    intent.putExtra("ACTION_BUNDLE", extra);
                }
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }


    /******************************************************************************************
     * 离线包 配置
     ******************************************************************************************/

    /**
     * 按环境升级离线包
     */
    public void updateAllApp() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Every environment requests '10000000'; the other ids depend on the environment.
            map.put("10000000", "");
            // QA requests '00000002' and tracks it as forceUpdateAppId. Any other environment
            // requests '00000003' and '00000001' and tracks '00000003'.
            if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                map.put("00000002", "");
                forceUpdateAppId = "00000002";
            } else {
                map.put("00000003", "");
                forceUpdateAppId = "00000003";
                map.put("00000001", "");
            }

            MPNebula.updateApp(map, new MpaasNebulaUpdateCallback() {
                public void onResult(final boolean success, boolean isLimit) {
                    super.onResult(success, isLimit);
                    System.out.println("updateApp---------------");
                    try {
                        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
                        // Stores in the shared field the version the provider now reports for the
                        // tracked id.
                        forceUpdateAppVersion = h5AppProvider.getVersion(forceUpdateAppId);
                        HDLog.e("HDMPNebula forceUpdateAppId:" + forceUpdateAppId);
                        HDLog.e("HDMPNebula forceUpdateAppVersion:" + forceUpdateAppVersion);
                        boolean isAvailable = h5AppProvider.isAvailable(forceUpdateAppId, forceUpdateAppVersion);
                        boolean isInstalled = h5AppProvider.isInstalled(forceUpdateAppId, forceUpdateAppVersion);
                        boolean hasPackage = h5AppProvider.hasPackage(forceUpdateAppId, forceUpdateAppVersion);
                        if (TextUtils.equals(forceUpdateAppVersion, "0.0.0.109")) return;
                        // download installs at once if this version is already available, and
                        // otherwise fetches it and installs when the fetch finishes.
                        download(forceUpdateAppId, forceUpdateAppVersion);

                        JSONObject object = new JSONObject();
                        object.put("appId", forceUpdateAppId);
                        object.put("appVersion", forceUpdateAppVersion);
                        object.put("hasPackage", hasPackage);
                        object.put("isAvailable", isAvailable);
                        object.put("isInstalled", isInstalled);
                        object.put("success", success);
                        object.put("isLimit", isLimit);
                        // The three flags were read before download was called, so the report
                        // shows the state at update time, not after install.
                        log("H5_APP_UPDATE_CALLBACK", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Written by updateAllApp, its update callback and updateHDApp; whichever of them ran last
     * decides the id and version held here.
     */
    public String forceUpdateAppId;
    public String forceUpdateAppVersion;


    /**
     * 下载 00000002 离线包
     */
    public void updateHDApp() {
        // The 'h5_json_test.json' preset list is loaded before versions are queried. If the asset
        // can't be opened, the IOException is printed and the method goes on with what the
        // provider already knows.
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        H5AppCenterService h5AppCenterService = H5ServiceUtils.getAppCenterService();

        /** 加载 presetApp 列表文件 **/
        try {
            h5AppCenterService.loadPresetAppList(application.getResources().getAssets().open("h5_json_test.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Always '00000002' here, whatever the environment, unlike updateAllApp.
        forceUpdateAppId = "00000002";
        HDLog.e("HDMPNebula updateHDApp forceUpdateAppId:" + forceUpdateAppId);
        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        forceUpdateAppVersion = h5AppProvider.getVersion(forceUpdateAppId);
        // These flags are only logged; downloadHDApp makes the actual decision.
        boolean isAvailable = h5AppProvider.isAvailable(forceUpdateAppId, forceUpdateAppVersion);
        boolean isInstalled = h5AppProvider.isInstalled(forceUpdateAppId, forceUpdateAppVersion);
        boolean hasPackage = h5AppProvider.hasPackage(forceUpdateAppId, forceUpdateAppVersion);

        HDLog.e("HDMPNebula updateHDApp forceUpdateAppVersion:" + forceUpdateAppVersion);
        HDLog.e("HDMPNebula updateHDApp isAvailable:" + isAvailable);
        HDLog.e("HDMPNebula updateHDApp isInstalled:" + isInstalled);
        HDLog.e("HDMPNebula updateHDApp hasPackage:" + hasPackage);

        // downloadHDApp returns at once if the version read above is empty.
        downloadHDApp(forceUpdateAppId, forceUpdateAppVersion);
    }

    /**
     * VIP 离线包 加载
     */
    public void loadOfflineNebula() {
        // Runs on a new background thread so asset and package loading doesn't block the caller;
        // no result or completion signal comes back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载VIP的.amr文件

               if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                   MPNebula.loadOfflineNebula("h5_json_qa.json", OfflineConstant.h5CommonOffline,
                           getVipOfflineInfo(), OfflineConstant.h5Offline);
               } else {
                   MPNebula.loadOfflineNebula("h5_json_prod.json", OfflineConstant.h5CommonOffline,
                           getVipOfflineInfo(), OfflineConstant.h5Offline);
               }
            }
        }).start();

    }

    /**
     * 获取 VIP 离线包信息
     */
    public MPNebulaOfflineInfo getVipOfflineInfo() {
        return new MPNebulaOfflineInfo(getVipOfflineName(), "00000003", getVipOfflineVersion());
    }

    /**
     * 获取 VIP 离线包加载版本
     */
    public String getVipOfflineCurrentVersion() {
        // Returns the version of '00000003' the provider reports, but only if that version is
        // available.
        String currentVersion = null;

        // 实际的版本
        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        String version = h5AppProvider.getVersion("00000003");
        boolean isAvailable = h5AppProvider.isAvailable("00000003", version);
        boolean isInstalled = h5AppProvider.isInstalled("00000003", version);
        boolean hasPackage = h5AppProvider.hasPackage("00000003", version);
        if (isAvailable) {
            currentVersion = version;
        }
        return TextUtils.isEmpty(currentVersion) ? "0.0.0.109" : currentVersion;
    }

    /**
     * 获取 VIP 离线包
     * 文件名称
     */
    public String getVipOfflineName() {
        // Builds '00000003_<version>.amr'. The catch builds the same pattern with the fallback
        // version if the first attempt throws.
        String name = null;
        try {
            name = new StringBuffer("00000003")
                    .append("_")
                    .append(getVipOfflineVersion())
                    .append(".amr")
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
            name = new StringBuffer("00000003")
                    .append("_")
                    .append("0.0.0.109")
                    .append(".amr")
                    .toString();
        }
        return name;
    }

    /**
     * 获取 VIP 离线包
     * 最新版本号
     */
    public String getVipOfflineVersion() {
        // Reads the 'HDVipOfflineVersion' string from the application's manifest meta-data.
        String version = null;
        try {
            PackageManager packageManager = HDBaseApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(HDBaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                version = applicationInfo.metaData.getString("HDVipOfflineVersion");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(version) ? "0.0.0.109" : version;
    }

    private String md5(String psw) {
        // Empty or null input gives an empty string instead of a hash.
        return TextUtils.isEmpty(psw) ? "" : H5SecurityUtil.getMD5(psw);
    }

    /**
     * 是否需要back 事件
     */
    public void setNeedBackPress(boolean needBackPress) {
        // Writes the static field, so the value is shared by all callers rather than held per
        // instance.
        HDNebulaManager.needBackPress = needBackPress;
    }

    /**
     * 是否需要back 事件
     */
    public boolean isNeedBackPress() {
        return needBackPress;
    }

    /**
     * 添加 back 事件
     */
    public void addBackEvent() {
        // Each call registers a new H5JsApiBackPlugin on the H5 service's plugin manager. Any
        // exception, such as no service being found, is printed and swallowed.
        try {
            H5Service h5Service = H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new H5JsApiBackPlugin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载离线包，完成后安装
     */
    public void downloadHDApp(final String appId, final String version) {
        HDLog.e("HDMPNebula downloadHDApp------------------");
        // An empty id or version stops here without downloading.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) return;
        H5AppProvider h5AppProvider = null;
        try {
            h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());

            // An already available version skips the download and goes straight to install, which
            // returns without action if that version is already installed.
            boolean isAvailable = h5AppProvider.isAvailable(appId, version);
            HDLog.e("HDMPNebula downloadHDApp isAvailable:" + isAvailable);
            if (isAvailable) {
                install(appId, version);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only onFinish acts. The other callbacks just call the base class, so a failure or
        // cancellation installs nothing and sends no report.
        h5AppProvider.downloadApp(appId, version, new H5DownloadCallback() {
            @Override
            public void onPrepare(@Nullable H5DownloadRequest h5DownloadRequest) {
                super.onPrepare(h5DownloadRequest);
            }

            @Override
            public void onProgress(@Nullable H5DownloadRequest h5DownloadRequest, int progress) {
                super.onProgress(h5DownloadRequest, progress);
            }

            @Override
            public void onCancel(@Nullable H5DownloadRequest h5DownloadRequest) {
                super.onCancel(h5DownloadRequest);
            }

            @Override
            public void onFinish(@Nullable H5DownloadRequest h5DownloadRequest, String savePath) {
                super.onFinish(h5DownloadRequest, savePath);
                HDLog.e("HDMPNebula downloadHDApp onFinish:" + savePath);

                HDLog.e("HDMPNebula downloadHDApp h5DownloadRequest.getAppId:" + appId);
                HDLog.e("HDMPNebula downloadHDApp h5DownloadRequest.getVersion:" + version);

                // Installs through installHDApp, whose callback re-reads the state of '00000002'
                // rather than of appId.
                installHDApp(appId, version);
            }

            @Override
            public void onFailed(@Nullable H5DownloadRequest h5DownloadRequest, int errorCode, String errorMsg) {
                super.onFailed(h5DownloadRequest, errorCode, errorMsg);
            }
        });
    }

    /**
     * 下载离线包，并上报下载结果
     */
    public void download(final String appId, final String version) {
        HDLog.e("HDMPNebula download---------------------");
        // An empty id or version stops here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) return;
        H5AppProvider h5AppProvider = null;
        try {
            h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            // An available version is installed directly and no download report is sent.
            if (h5AppProvider.isAvailable(appId, version)) {
                install(appId, version);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each end state (cancel, finish, failure) sends an H5_APP_DOWNLOAD_CALLBACK report with
        // status, appId and appVersion. Failure also carries the error code and message.
        h5AppProvider.downloadApp(appId, version, new H5DownloadCallback() {
            @Override
            public void onPrepare(@Nullable H5DownloadRequest h5DownloadRequest) {
                super.onPrepare(h5DownloadRequest);
            }

            @Override
            public void onProgress(@Nullable H5DownloadRequest h5DownloadRequest, int progress) {
                super.onProgress(h5DownloadRequest, progress);
            }

            @Override
            public void onCancel(@Nullable H5DownloadRequest h5DownloadRequest) {
                super.onCancel(h5DownloadRequest);
                JSONObject object = new JSONObject();
                object.put("status", "onCancel");
                object.put("appId", appId);
                object.put("appVersion", version);
                log("H5_APP_DOWNLOAD_CALLBACK", object);
            }

            @Override
            public void onFinish(@Nullable H5DownloadRequest h5DownloadRequest, String savePath) {
                super.onFinish(h5DownloadRequest, savePath);
                // Install is requested before the finish report is built and sent.
                install(appId, version);
                JSONObject object = new JSONObject();
                object.put("status", "onFinish");
                object.put("appId", appId);
                object.put("appVersion", version);
                object.put("savePath", savePath);
                log("H5_APP_DOWNLOAD_CALLBACK", object);
            }

            @Override
            public void onFailed(@Nullable H5DownloadRequest h5DownloadRequest, int errorCode, String errorMsg) {
                super.onFailed(h5DownloadRequest, errorCode, errorMsg);

                JSONObject object = new JSONObject();
                object.put("status", "onFailed");
                object.put("appId", appId);
                object.put("appVersion", version);
                object.put("errorCode", errorCode);
                object.put("errorMsg", errorMsg);
                log("H5_APP_DOWNLOAD_CALLBACK", object);
            }
        });
    }

    /**
     * Requests install of one version, reports the outcome as H5_APP_INSTALL_CALLBACK, and on
     * success tells listeners to refresh tabs.
     */
    public void install(final String appId, final String version) {
        HDLog.e("HDMPNebula install---------------------");
        // An empty id or version stops here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) return;
        H5AppProvider h5AppProvider = null;
        try {
            h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            // An already installed version returns with no report and no tab event.
            if (h5AppProvider.isInstalled(appId, version)) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        h5AppProvider.installApp(appId, version, new H5AppInstallCallback() {
            @Override
            public void onResult(boolean success, boolean isPatch) {
                try {
                    H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
                    // This local version shadows the parameter, so appVersion in the report is the
                    // provider's current version of the installed appId.
                    String version = h5AppProvider.getVersion(appId);
                    boolean isAvailable = h5AppProvider.isAvailable(appId, version);
                    boolean isInstalled = h5AppProvider.isInstalled(appId, version);
                    boolean hasPackage = h5AppProvider.hasPackage(appId, version);
                    HDLog.e("HDMPNebula installApp version:" + version);
                    HDLog.e("HDMPNebula installApp isAvailable:" + isAvailable);
                    HDLog.e("HDMPNebula installApp isInstalled:" + isInstalled);
                    HDLog.e("HDMPNebula installApp hasPackage:" + hasPackage);

                    JSONObject object = new JSONObject();
                    object.put("appId", appId);
                    object.put("appVersion", version);
                    object.put("hasPackage", hasPackage);
                    object.put("isAvailable", isAvailable);
                    object.put("isInstalled", isInstalled);
                    object.put("success", success);
                    object.put("isPatch", isPatch);
                    log("H5_APP_INSTALL_CALLBACK", object);
                    // The report is sent whether or not the install succeeded; only success posts
                    // the updateTab TabEvent on the default EventBus.
                    if (success) {
                        HDLog.e("HDMPNebula installApp success:" + success);
                        EventBus.getDefault().post(new TabEvent("updateTab", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like install but sends no log report, and its callback checks the fixed id '00000002'.
     */
    public void installHDApp(final String appId, final String version) {
        HDLog.e("HDMPNebula installHDApp------------------");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) return;
        H5AppProvider h5AppProvider = null;
        try {
            h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            boolean installed = h5AppProvider.isInstalled(appId, version);
            HDLog.e("HDMPNebula installHDApp isInstall:" + installed);
            // An already installed version returns before any install is requested.
            if (installed) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        h5AppProvider.installApp(appId, version, new H5AppInstallCallback() {
            @Override
            public void onResult(boolean success, boolean isPatch) {
                try {
                    H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
                    // Reads '00000002' whatever appId was passed in; when called from updateHDApp
                    // the two are the same.
                    String version = h5AppProvider.getVersion("00000002");
                    boolean isAvailable = h5AppProvider.isAvailable("00000002", version);
                    boolean isInstalled = h5AppProvider.isInstalled("00000002", version);
                    boolean hasPackage = h5AppProvider.hasPackage("00000002", version);
                    HDLog.e("HDMPNebula installHDApp version:" + version);
                    HDLog.e("HDMPNebula installHDApp isAvailable:" + isAvailable);
                    HDLog.e("HDMPNebula installHDApp isInstalled:" + isInstalled);
                    HDLog.e("HDMPNebula installHDApp hasPackage:" + hasPackage);
                    HDLog.e("HDMPNebula installHDApp success:" + success);
                    // Only a successful install posts updateTab; a failure is just logged.
                    if (success) {
                        EventBus.getDefault().post(new TabEvent("updateTab", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void load(String fileDir, String name) {
        MPNebulaOfflineInfo mpNebulaOfflineInfo = new MPNebulaOfflineInfo();
        mpNebulaOfflineInfo.appId = "00000003";
        mpNebulaOfflineInfo.version = "0.0.0.109";

        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            // 安装离线包
            List<H5PreSetPkgInfo> h5PkgNames = new ArrayList<H5PreSetPkgInfo>();

            FileInputStream fileInputStream = null;
            try {
                // If the file is missing, the stream stays null and the preset entry is still
                // added with that null stream.
                if (FileUtils2.fileExists(fileDir, name)) {
                    fileInputStream = new FileInputStream(new File(fileDir, name));
                }
            } catch (Exception e) {
                HDLog.e("HDMPNebula var10:" + e.getLocalizedMessage());
                MPLogger.error("MPNebula", "failed to load offline package " + mpNebulaOfflineInfo.offLineFileName);
            }
            h5PkgNames.add(new H5PreSetPkgInfo(mpNebulaOfflineInfo.appId, mpNebulaOfflineInfo.version, fileInputStream, false));
            H5AppCenterService appCenterService = H5ServiceUtils.getAppCenterService();
            appCenterService.loadPresetApp(h5PkgNames);

            /** 加载 presetApp_list.json 文件 **/
            if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                appCenterService.loadPresetAppList(application.getResources().getAssets().open("h5_json_qa.json"));
            } else {
                appCenterService.loadPresetAppList(application.getResources().getAssets().open("h5_json_prod.json"));
            }
        } catch (IOException e2) {
            // Failures opening the preset list asset are logged to both MPLogger and HDLog and not
            // rethrown.
            MPLogger.error("MPNebula", e2);
            HDLog.e("HDMPNebula var11:" + e2.getLocalizedMessage());
        }
    }

    /**
     * Logs diagnostic state for '00000003', then passes '00000004_0.0.0.1.amr' from internal files
     * to load, downloading it first when it is absent.
     */
    public void installApp() {
        HDLog.e("HDMPNebula installApp:" + H5DownloadRequest.getDefaultDownloadDir(H5Utils.getContext()));
        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        HDLog.e("HDMPNebula getInstallPath:" + h5AppProvider.getInstallPath("00000003", "0.0.0.1"));

        AppInfo appInfo = h5AppProvider.getAppInfo("00000003");
        // The diagnostics are skipped when the provider returns no app info.
        if (appInfo != null) {
            HDLog.e("HDMPNebula appInfo:" + appInfo.toString());
            HDLog.e("HDMPNebula isInstalled:" + h5AppProvider.isInstalled("00000003", appInfo.version));
            HDLog.e("HDMPNebula isAvailable:" + h5AppProvider.isAvailable("00000003", appInfo.version));
        }

        String fileDir = FileUtils2.getInternalFilesPath(HDBaseConfig.getInstance().getApplication());
        String fileName = "00000004_0.0.0.1.amr";
        // An existing file is loaded directly, with no download.
        if (FileUtils2.fileExists(fileDir, fileName)) {
            HDLog.e("HDMPNebula load:" + fileDir);
            load(fileDir, fileName);
        } else {
            String fileUrl = "https://cdn.example/client/00000004_0.0.0.1.amr";
            // load runs from the task's onPostExecute, so it happens only after the download task
            // finishes.
            DownLoaderTask downLoaderTask = new DownLoaderTask(fileUrl, fileDir, fileName, new DownLoaderTask.DownloadCallBack() {
                public void onPostExecute() {
                    HDLog.e("HDMPNebula DownLoaderTask:" + fileDir);
                    load(fileDir, fileName);
                }
            });
            downLoaderTask.execute();
        }
    }

    public void installH5(AppInfo appInfo) {
        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        // The installed check uses the fixed id '00000003' with appInfo's version, while the
        // install uses appInfo.app_id. The result is only logged.
        boolean isInstalled = h5AppProvider.isInstalled("00000003", appInfo.version);
        if (!isInstalled) {
            h5AppProvider.installApp(appInfo.app_id, appInfo.version, new H5AppInstallCallback() {
                @Override
                public void onResult(boolean success, boolean isPatch) {
                    HDLog.e("HDMPNebula H5AppInstallCallback:" + success);
                }
            });
        }
    }

    public void log(final String event, final JSONObject object) {
        // Every report in this class goes through here, passing the event name, the fixed
        // 'web_log' string and the JSON object to SLSLogManager.
        SLSLogManager.getInstance().log(event, "web_log", object);
    }

}
