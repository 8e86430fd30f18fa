/*
 * Boots the app process and records itself as the shared instance. In the dex-loading process it
 * stops early. In other processes it picks the environment, builds SdkCore and starts crash
 * reporting. Only in the main process does it then run the WeChat, Quinoxless and sync/async
 * startup work, save the environment and register a connectivity receiver. loadDexAndWait blocks
 * its caller until the secondary dex digest matches the stored one or ten seconds pass.
 */
package com.calvario.client.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import app.crash.CrashReporter;
import app.logging.RemoteLogger;
import app.session.EnvConfig;
import sdk.core.ActivityController;
import sdk.core.SdkCore;
import app.util2.SharedDataStore;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.calvario.client.activity.common.LoadDexActivity;
import com.calvario.client.init.AsyncInitTask;
import com.calvario.client.init.SyncInitTask;
import com.calvario.client.manager.HDMpaasManager;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.client.receiver.NetWorkChangReceiver;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.util.AppUtil;


/**
 * Application class that keeps the stack of open activities for {@link ActivityController},
 * picks the environment from the manifest meta-data and runs the startup initialization.
 */
public class HDBaseApplication extends BaseParentApplication implements ActivityController,
        CameraXConfig.Provider {
    public static final String TAG = HDBaseApplication.class.getSimpleName();
    /**
     * Set in onCreate after super.onCreate, so getInstance returns null before the application is
     * created; it is also set in the dex-loading process.
     */
    public static HDBaseApplication instance;

    public int auditResult = 0;
    public boolean preStartHome;
    public String cityId;
    public String cityName;
    public NetWorkChangReceiver networkReceiver;

    public static HDBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The dex-loading process stops here, before the environment, SdkCore or crash reporting
        // are set up.
        if (AppUtil.isLoadProcess(this)) {
            return;
        }
        // Defaults to ONLINE. The HdTeachEnv manifest meta-data value "qa" selects QA and "dev"
        // selects DEV. HDBaseConfig and SdkCore hold the same environment and debug flag.
        initEnv();
        HDEnv env = HDBaseConfig.getInstance().getHdEnv();

        // SdkCore is built in every process except the dex-loading one. It uses the environment
        // and debug flag chosen by initEnv, with this application as its activity controller.
        SdkCore.SdkCoreBuilder builder = new SdkCore.SdkCoreBuilder();
        builder.withApplication(this);
        builder.withActivityController(this);
        builder.withEnv(env);
        builder.withDebug(HDBaseConfig.getInstance().isDebug());
        builder.withLogPrinter(new RemoteLogger());
        builder.build();

        initAppModule(this);

        if (!AppUtil.isMainProcess(this)) {
            return;
        }
        initComponentLoader();
        // The post-init callback is registered through setup before QuinoxlessFramework.init runs.
        // onPostInit then starts HDMpaasManager and loads and updates the offline Nebula apps.
        setupFramework();
        initQuinoxless();
        // The environment is saved with EnvConfig before SyncInitTask.init is called, and
        // SyncInitTask.init is called before AsyncInitTask.start.
        EnvConfig.saveEnv(env);
        new SyncInitTask().init(this, env);
        AsyncInitTask.start(this);
        registerNetworkReceiver();
    }

    private void initQuinoxless() {
        QuinoxlessFramework.init();
    }

    private void initComponentLoader() {
        HDWechatManager.getInstance().init(this);
    }

    private void setupFramework() {
        QuinoxlessFramework.setup(this, new IInitCallback() {
            @Override
            public void onPostInit() {
                HDMpaasManager.getInstance().doInit();
                HDNebulaManager.getInstance().loadOfflineNebula();
                HDNebulaManager.getInstance().updateAllApp();
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on a device the
        // receiver stays registered until the process ends.
        System.out.println("onTerminate--------------------");
        unregisterNetworkReceiver();
    }

    @Override
    public void addActivity(Activity activity) {
        pushActivity(activity);
    }

    public boolean isDevEnv() {
        boolean isTestEnv = false;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // This is a case-sensitive match on the HdTeachEnv meta-data: only the exact value
                // "dev" gives true. A missing key, missing meta-data or lookup failure gives
                // false.
                isTestEnv = TextUtils.equals("dev", applicationInfo.metaData.getString("HdTeachEnv"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isTestEnv;
    }

    public boolean isQaEnv() {
        boolean isTestEnv = false;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Uses the same lookup as isDevEnv, but for "qa". With HdTeachEnv set to "qa",
                // this returns true while isDevEnv returns false.
                isTestEnv = TextUtils.equals("qa", applicationInfo.metaData.getString("HdTeachEnv"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isTestEnv;
    }

    /**
     * Compares the SHA1 digest of classes2.dex with the one stored locally.
     */
    private boolean isDexModified(Context context) {
        String sha1String = AppUtil.getManifestValue(context, "classes2.dex", "SHA1-Digest");
        // With no digest in the manifest, the dex counts as unmodified, which ends the wait in
        // loadDexAndWait at once.
        if (TextUtils.isEmpty(sha1String)) {
            return false;
        }
        String sha1StringInLocal = SharedDataStore.getMultiProcessString(context, "DEX2_SHA1_KEY");
        // Compares the manifest digest with the value stored under DEX2_SHA1_KEY in the
        // multi-process store; a missing stored value counts as modified.
        return !TextUtils.equals(sha1StringInLocal, sha1String);
    }

    /**
     * Starts {@link LoadDexActivity} and waits up to 10 seconds while the dex digest still differs.
     */
    public void loadDexAndWait(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), LoadDexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long stTime = System.currentTimeMillis();
        // Blocks the calling thread, polling every 200 ms. If the digests still differ after 10
        // 000 ms (roughly 50 polls), the loop breaks and the method returns normally. An exception
        // during sleep is only printed, and polling goes on.
        while (isDexModified(context)) {
            try {
                if (System.currentTimeMillis() - stTime < 10 * 1000) {
                    Thread.sleep(200);
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasActivityWithId(int id) {
        // The ActivityController queries and finishAll pass straight to the base class's
        // routerDeep, removeActivity and destroyActivitys and return their results.
        return routerDeep(id);
    }

    @Override
    public boolean hasActivityWithName(String targetActivityName) {
        return removeActivity(targetActivityName);
    }

    @Override
    public void finishAll() {
        destroyActivitys();
    }

    public int getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(int auditResult) {
        this.auditResult = auditResult;
    }

    public boolean isPreStartHome() {
        return preStartHome;
    }

    public void setPreStartHome(boolean preStartHome) {
        this.preStartHome = preStartHome;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private void initAppModule(Application application) {
        // Crash reporting starts in every process that gets past the dex-loading check, before the
        // main-process check.
        CrashReporter.getInstance().initCrashReport(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void registerNetworkReceiver() {
        // Listens for the connectivity-change broadcast, which is delivered to
        // NetWorkChangReceiver; this is registered only in the main process, at the end of
        // onCreate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX obtains its configuration from this provider method, so CameraX in this app uses
        // the default Camera2 setup.
        return Camera2Config.defaultConfig();
    }

}
