// Stand-in for the mPaaS Nebula adapter (MPNebula), which is not served: sets the page UA provider,
// loads bundled offline packages from the assets into the app record, answers update checks (there
// is no update server, so never a new version) and opens URLs in H5Activity.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MPNebula {

    private static final String TAG = "MPNebula";

    public static void setUa(H5UaProvider uaProvider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), uaProvider);
    }

    /**
     * A package whose file is not in the assets is skipped (logged).
     */
    public static void loadOfflineNebula(String appListFile, MPNebulaOfflineInfo... offlineInfos) {
        Context context = H5Utils.getContext();
        if (context == null || offlineInfos == null) {
            return;
        }
        List<H5PreSetPkgInfo> packages = new ArrayList<>();
        for (MPNebulaOfflineInfo info : offlineInfos) {
            if (info == null || info.offLineFileName == null) {
                continue;
            }
            InputStream in = openAsset(context, info.offLineFileName);
            if (in != null) {
                packages.add(new H5PreSetPkgInfo(info.appId, info.version, in, false));
            }
        }
        H5AppCenterService appCenterService = H5ServiceUtils.getAppCenterService();
        appCenterService.loadPresetApp(packages);
        if (appListFile != null) {
            appCenterService.loadPresetAppList(openAsset(context, appListFile));
        }
    }

    /**
     * Answers at once with no success and no download; the mPaaS call asks the update server for
     * newer package versions.
     */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    /**
     * Likewise reports failure without asking any server about the listed apps.
     */
    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    public static void startUrl(String url, Bundle params) {
        Context context = H5Utils.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static InputStream openAsset(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            Log.w(TAG, "offline asset not found: " + name);
            return null;
        }
    }
}
