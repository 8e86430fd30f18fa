/*
 * Application base that, outside the load process and only in the main process, registers activity
 * lifecycle callbacks and calls HDSSLHelper.handleSSLHandshake. On pre-Lollipop devices,
 * attachBaseContext may block until the secondary dex digest matches its stored value, then calls
 * MultiDex.install. A stack of weak activity references is kept up to date by pushActivity and the
 * removeActivity methods, and read by getTopActivity, routerDeep and destroyActivitys to find or
 * finish pages. initEnv reads the HdTeachEnv manifest meta-data to pick ONLINE, QA or DEV and
 * passes that and this object into HDBaseConfig.
 */
package com.calvario.client.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import com.calvario.client.activity.common.LoadDexActivity;
import com.calvario.client.helper.HDSSLHelper;
import com.calvario.client.listener.HDExceptionLogListener;
import com.calvario.client.listener.HDNotifyMsgListener;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.env.IHDApplication;
import com.calvario.sdk.util.AppUtil;
import com.calvario.sdk.util.ShareStoreHelper;
import com.calvario.sdk.weex.activity.AbsWeexActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class BaseParentApplication extends Application implements IHDApplication, CameraXConfig.Provider {

    public static final String TAG = BaseParentApplication.class.getSimpleName();

    /**
     * Activity stack with the bottom at index 0; weak references let finished activities be
     * collected, so get() on any entry may return null.
     */
    public Stack<WeakReference<Activity>> mActivitys = new Stack<>();

    public HDActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //多进程，防止重复load
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !AppUtil.isLoadProcess(base)) {

            //判断是否需要重新安装app和后台跳转进行dexInstall的补安装
            if ((AppUtil.isAppRunningForeground(base) && isNeedWaitInstall(base))) {

                //阻塞等待安装
                waitForInstall(base);
            }

            // Runs whether the wait ended because the digests matched or because it timed out.
            MultiDex.install(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //是加载进程，不初始化
        if(AppUtil.isLoadProcess(this)) {
            return;
        }

        //如果不是主进程的，也不初始化
        if(!AppUtil.isMainProcess(this)) {
            return;
        }

        // Until this runs, isForeground reports true because the callbacks object is still null.
        registerLifecycle();

        //https
        HDSSLHelper.handleSSLHandshake();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterLifecycle();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 是否需要等待dex安装：classes2.dex的SHA1与上次记录的不一致
     */
    public boolean isNeedWaitInstall(Context context) {
        // Reads the SHA1-Digest attribute recorded for classes2.dex in the manifest through
        // AppUtil.
        String dexSha1 = AppUtil.getManifestValue(context, "classes2.dex", "SHA1-Digest");
        if (TextUtils.isEmpty(dexSha1)) {
            // 没有打多classes.dex
            return false;
        }

        String lastSha1 = ShareStoreHelper.getStringMultiProcess(context, "DEX2_SHA1_KEY");
        // A missing stored value (null) against a present digest counts as a mismatch, so waiting
        // is needed until a matching value is stored under DEX2_SHA1_KEY.
        if (!TextUtils.equals(lastSha1, dexSha1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 等待dex安装完成
     */
    public void waitForInstall(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is added because the given context need not be an Activity.
        intent.setComponent(new ComponentName(getPackageName(), LoadDexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //轮询等待，超时后返回
        long startWait = System.currentTimeMillis();
        // Timeout is 20000 ms below HONEYCOMB_MR1 and 10000 ms otherwise; with 200 ms sleeps the
        // 10000 ms limit allows about 50 checks.
        long waitTime = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? 20000 : 10000;
        while (isNeedWaitInstall(context)) {
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                // Returns on timeout with the digests still unequal; the caller then installs
                // anyway.
                if (nowWait >= waitTime) {
                    return;
                }

                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pushActivity(Activity activity) {
        // Drops the top entry only if its activity has been collected; stale entries lower down
        // stay in the stack.
        if (!mActivitys.isEmpty()) {
            WeakReference weakReference = mActivitys.peek();
            if (weakReference.get() == null) {
                mActivitys.pop();
            }
        }
        mActivitys.push(new WeakReference<>(activity));
    }

    @Override
    public void removeActivity(Activity activity) {
        WeakReference<Activity> reference = null;
        Iterator<WeakReference<Activity>> iterator = mActivitys.iterator();
        while (iterator.hasNext()) {
            reference = iterator.next();
            // Matches by identity; the Stack iterator walks from index 0 upward, so the lowest
            // matching entry is the one removed.
            if (reference.get() != null && reference.get() == activity) {
                break;
            } else {
                reference = null;
            }
        }
        // reference is null here when no entry matched.
        mActivitys.remove(reference);
    }

    @Override
    public boolean removeActivity(String page) {
        if (TextUtils.isEmpty(page)) {
            return false;
        }
        try {
            // Scans from the top down to index 1 and finishes only the first AbsWeexActivity whose
            // page starts with the given prefix; its entry is not removed from mActivitys here.
            for (int i = mActivitys.size() - 1; i > 0; i--) {
                WeakReference weakReference = mActivitys.get(i);
                if (weakReference.get() == null) {
                    continue;
                }

                Activity activity = (Activity) weakReference.get();
                if (activity == null) {
                    continue;
                }

                if (activity instanceof AbsWeexActivity) {
                    AbsWeexActivity weexActivity = (AbsWeexActivity) activity;
                    if (TextUtils.isEmpty(weexActivity.getPage())) {
                        continue;
                    }
                    if (weexActivity.getPage().startsWith(page)) {
                        activity.finish();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Activity getTopActivity() {
        if (mActivitys.isEmpty()) {
            return null;
        }
        // Returns null when the stack is empty or the top activity has been collected.
        return mActivitys.peek().get();
    }

    @Override
    public boolean routerDeep(int depth) {
        if (depth <= 0) {
            return false;
        }

        try {
            int currentSize = mActivitys.size();
            // Example: with 5 entries and depth 2, minIndex is 2, so indices 4 and 3 are finished;
            // with depth 10 it clamps to 0, so indices 4 to 1 are finished and index 0 stays.
            int minIndex = currentSize - depth - 1;
            if (minIndex < 0) {
                minIndex = 0;
            }
            // Activities are finished but not popped from mActivitys here.
            for (int i = currentSize - 1; i > minIndex; i--) {
                WeakReference<Activity> reference = mActivitys.get(i);
                if (reference.get() != null) {
                    reference.get().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true for any positive depth, even if finishing threw partway.
        return true;
    }

    public boolean isForeground() {
        if (null != activityLifecycleCallbacks) {
            return activityLifecycleCallbacks.isForeground();
        }

        return true;
    }

    public boolean isQaEnv() {
        boolean isQa = false;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Only the exact meta-data value qa counts; a missing key or missing meta-data
                // gives false.
                String envType = applicationInfo.metaData.getString("HdTeachEnv");
                isQa = TextUtils.equals("qa", envType);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isQa;
    }

    public boolean isDevEnv() {
        boolean isDev = false;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String envType = applicationInfo.metaData.getString("HdTeachEnv");
                // Only the exact value dev counts, read from the same HdTeachEnv key as isQaEnv.
                isDev = TextUtils.equals("dev", envType);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isDev;
    }

    public void initEnv() {
        HDEnv env = HDEnv.ONLINE;
        // Any HdTeachEnv value other than qa or dev, or no meta-data at all, leaves ONLINE.
        if (isQaEnv()) {
            env = HDEnv.QA;
        } else if (isDevEnv()) {
            env = HDEnv.DEV;
        }
        HDBaseConfig.Builder builder = new HDBaseConfig.Builder();
        builder.setApplication(this);
        builder.setHDApplication(this);
        builder.setHdEnv(env);
        // Debug is on only when the chosen environment has the DEV environment type.
        builder.setDebug((env != null) && (env.getEnvType() == HDEnv.DEV.getEnvType()));
        // Privacy consent comes from the stored agreePrivacy flag.
        builder.setAgreePrivacy(ShareStoreHelper.getBoolean(this, "agreePrivacy"));
        builder.setLogListener(new HDExceptionLogListener());
        builder.setNotifyListener(new HDNotifyMsgListener());
        builder.build();
    }

    /**
     * 注册Activity生命周期监听，并在onActivityResumed打点页面
     */
    public void registerLifecycle() {
        activityLifecycleCallbacks = new HDActivityLifecycleCallbacks();
        // The callbacks object exists even where registration is skipped, so isForeground then
        // keeps returning its initial true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 注销Activity生命周期监听
     */
    public void unregisterLifecycle() {
        // Guards against onTerminate running when registerLifecycle never created the callbacks.
        if (null != activityLifecycleCallbacks) {
            unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }


    @Override
    public void destroyActivitys() {
        // Pops every entry and finishes live activities not already finishing; a null entry ends
        // the loop early and leaves the rest in the stack.
        while (!mActivitys.isEmpty()) {
            WeakReference reference = mActivitys.pop();
            if (reference == null) {
                break;
            }
            Activity activity = (Activity) reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX gets the stock Camera2 configuration.
        return Camera2Config.defaultConfig();
    }


}
