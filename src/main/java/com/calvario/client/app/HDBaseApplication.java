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
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import lib.base.app.common.ComponentLoader;
import app.crash.CrashReporter;
import app.lifecycle.ModuleInitializer;
import app.logging.RemoteLogger;
import lib.base.app.login.tracking.EventTracker;
import app.session.EnvConfig;
import app.web.HdUaProvider;
import app.web.StatusBarColorProvider;
import sdk.core.ActivityController;
import sdk.core.SdkCore;
import lib.base.sdk.task.StartupTaskRunner;
import app.util2.ActivityStackUtils;
import app.util2.SharedDataStore;
import lib.hybrid.provider.AppCenterPresetProvider;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.activity.common.LoadDexActivity;
import com.calvario.client.init.AsyncInitTask;
import com.calvario.client.init.SyncInitTask;
import com.calvario.client.receiver.NetWorkChangReceiver;
import com.calvario.client.service.KeepLifeService;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.weex.activity.AbsWeexActivity;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * Application class that keeps the stack of open activities for {@link ActivityController},
 * picks the environment from the manifest meta-data and runs the startup initialization.
 */
public class HDBaseApplication extends Application implements ActivityController,
        CameraXConfig.Provider {
    public static final String TAG = HDBaseApplication.class.getSimpleName();
    public static HDBaseApplication instance;

    public int sessionValue = 0;
    public NetWorkChangReceiver networkReceiver;
    public Stack<WeakReference<Activity>> activityStack = new Stack<>();
    public int startedCount = 0;
    public boolean isForeground = true;

    /**
     * Null until onCreate has run.
     */
    public static HDBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is already set, so getInstance works even when the rest of setup is skipped.
        if (ActivityStackUtils.shouldSkipInit(this)) {
            return;
        }
        // Defaults to ONLINE. The HdTeachEnv manifest meta-data value "qa" selects QA and "dev"
        // selects DEV.
        HDEnv env = HDEnv.ONLINE;
        if (isQaEnv()) {
            env = HDEnv.QA;
        } else if (isDevEnv()) {
            env = HDEnv.DEV;
        }

        // SdkCore and crash reporting run before the full-init check, so they are set up even when
        // the rest of the startup is skipped.
        SdkCore.SdkCoreBuilder builder = new SdkCore.SdkCoreBuilder();
        builder.withApplication(this);
        builder.withActivityController(this);
        builder.withEnv(env);
        builder.withDebug(false);
        builder.withLogPrinter(new RemoteLogger());
        builder.build();

        initAppModule(this);

        if (!ActivityStackUtils.shouldFullInit(this)) {
            return;
        }
        initComponentLoader();
        registerLifecycleCallbacks();
        // The post-init callback is registered before initQuinoxless. The callback installs the H5
        // providers and user agent, then starts offline loading and the app update.
        setupFramework();
        initQuinoxless();
        EnvConfig.saveEnv(env);
        new SyncInitTask().init(this, env);
        AsyncInitTask.start(this);
        registerNetworkReceiver();
        StartupTaskRunner.getInstance().start();
    }

    private void initModules() {
        ModuleInitializer.getInstance().init(getApplicationContext(), this);
    }

    private void initQuinoxless() {
        QuinoxlessFramework.init();
    }

    private void initComponentLoader() {
        ComponentLoader.getInstance().init(this);
    }

    private void setupFramework() {
        QuinoxlessFramework.setup(this, new IInitCallback() {
            @Override
            public void onPostInit() {
                H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(),
                        new AppCenterPresetProvider());
                H5Utils.setProvider(H5TransStatusBarColorProvider.class.getName(),
                        new StatusBarColorProvider());
                MPNebula.setUa(new HdUaProvider());
                loadOfflineNebula();
                updateAllApps();
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        System.out.println("onTerminate--------------------");
        unregisterNetworkReceiver();
    }

    @Override
    public void addActivity(Activity activity) {
        // Only the top entry is checked for a cleared reference. Cleared entries deeper in the
        // stack stay until finishAll pops them.
        if (!activityStack.isEmpty() && activityStack.peek().get() == null) {
            activityStack.pop();
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        activityStack.push(ref);
    }

    @Override
    public void removeActivity(Activity activity) {
        WeakReference<Activity> weakReference = null;
        for (WeakReference<Activity> ref : activityStack) {
            if (ref.get() == null) {
                continue;
            }
            if (ref.get() == activity) {
                weakReference = ref;
                break;
            }
        }
        // If the activity is not found, nothing is removed.
        activityStack.remove(weakReference);
    }

    @Override
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Returns null when the top reference has been cleared.
        return activityStack.peek().get();
    }

    public boolean isDevEnv() {
        boolean isTestEnv = false;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Missing meta-data or a missing key gives false.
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
        String sha1String = ActivityStackUtils.getManifestAttribute(context, "classes2.dex", "SHA1-Digest");
        // With no digest in the manifest, the dex counts as unmodified. loadDexAndWait then starts
        // the activity and returns without waiting.
        if (TextUtils.isEmpty(sha1String)) {
            return false;
        }
        String sha1StringInLocal = SharedDataStore.getString(context, "DEX2_SHA1_KEY");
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
        while (isDexModified(context)) {
            try {
                // Polls every 200 ms while the digest differs and gives up after 10 s. The calling
                // thread is blocked for that long, and an interrupt does not end the loop.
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
        if (id <= 0) {
            return false;
        }
        try {
            int stackSize = activityStack.size();
            // Finishes the top id activities but never index 0. With a stack of 5 and id 2, min is
            // 2 and indices 4 and 3 are finished. With id 10, min is 0 and indices 4 to 1 are
            // finished. It returns true for any positive id.
            int min = stackSize - id - 1;
            if (min < 0) {
                min = 0;
            }
            for (int i = stackSize - 1; i > min; i--) {
                WeakReference<Activity> ref = activityStack.get(i);
                if (ref.get() == null) {
                    continue;
                }
                ref.get().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean hasActivityWithName(String targetActivityName) {
        if (TextUtils.isEmpty(targetActivityName)) {
            return false;
        }
        try {
            // Index 0 is never examined. Only the topmost AbsWeexActivity whose page starts with
            // the name is finished, so "a" matches the page "abc".
            for (int i = activityStack.size() - 1; i > 0; i--) {
                WeakReference<Activity> value = activityStack.get(i);
                if (value.get() == null) {
                    continue;
                }
                Activity activity = value.get();
                if (activity == null || !(activity instanceof AbsWeexActivity)) {
                    continue;
                }
                String page = ((AbsWeexActivity) activity).getPage();
                if (TextUtils.isEmpty(page) || !page.startsWith(targetActivityName)) {
                    continue;
                }
                activity.finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void finishAll() {
        // Empties the stack, finishing each live activity that is not already finishing.
        while (!activityStack.isEmpty()) {
            WeakReference<Activity> top = activityStack.pop();
            if (top == null) {
                break;
            }
            Activity activity = top.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public int getSessionValue() {
        return sessionValue;
    }

    public void setSessionValue(int sessionValue) {
        this.sessionValue = sessionValue;
    }

    private void initAppModule(Application application) {
        CrashReporter.getInstance().initCrashReport(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Reports resumed pages and switches between foreground and background.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                try {
                    // startedCount counts started activities, and isForeground starts true so the
                    // first launch is not reported. For example: A starts (1), B starts (2), A
                    // stops (1), B stops (0). Only the stop that reaches 0 reports background.
                    startedCount++;
                    // Only the first start after the count reached zero reports a return to
                    // foreground.
                    if (isForeground) {
                        return;
                    }
                    isForeground = true;
                    String nameICallback = "";
                    if (activity instanceof HDBaseActivity) {
                        nameICallback = ((HDBaseActivity) activity).getPageName();
                    } else {
                        nameICallback = activity.getLocalClassName();
                    }
                    EventTracker.getInstance().trackAppState(isForeground, nameICallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    String nameICallback = "";
                    if (activity instanceof HDBaseActivity) {
                        nameICallback = ((HDBaseActivity) activity).getPageName();
                    } else {
                        nameICallback = activity.getLocalClassName();
                    }
                    EventTracker.getInstance().trackPageView(nameICallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                try {
                    startedCount--;
                    boolean currentState = startedCount != 0;
                    if (currentState == isForeground) {
                        return;
                    }
                    isForeground = currentState;
                    String nameICallback = "";
                    if (activity instanceof HDBaseActivity) {
                        nameICallback = ((HDBaseActivity) activity).getPageName();
                    } else {
                        nameICallback = activity.getLocalClassName();
                    }
                    EventTracker.getInstance().trackAppState(isForeground, nameICallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void startKeepLifeService() {
        Intent intentService = new Intent(this, KeepLifeService.class);
        this.startService(intentService);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            // Cleared after unregistering so a second call does not unregister again, which
            // Android rejects with an exception.
            networkReceiver = null;
        }
    }

    private void loadOfflineNebula() {
        // Loading runs on a new thread so onPostInit returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MPNebulaOfflineInfo offlineInfo = new MPNebulaOfflineInfo("00000001_0.0.0.29.amr", "00000001", "0.0.0.29");
                MPNebula.loadOfflineNebula("h5_json.json", offlineInfo);
            }
        }).start();
    }

    private void updateAllApps() {
        try {
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean hasNewVersion, boolean hasUpdate) {
                    super.onResult(hasNewVersion, hasUpdate);
                    System.out.println("updateAllApp:" + hasNewVersion);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

}
