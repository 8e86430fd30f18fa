/*
 * Publishes the app's launcher shortcuts on Android 8.0 (API 26) and later. setShortcuts builds
 * one dynamic shortcut from the package's launch intent, redirected to the environment activity.
 * initShortcuts reads the tab configuration through TabConfigManager.
 */
package com.calvario.client.manager;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.calvario.client.R;
import com.calvario.client.model.TabConfigResult;
import com.calvario.sdk.env.HDBaseConfig;

import java.util.ArrayList;

public class HDShortcutManager {

    public static volatile HDShortcutManager instance;

    public static HDShortcutManager getInstance() {
        if (instance == null) {
            synchronized (HDShortcutManager.class) {
                if (instance == null) {
                    instance = new HDShortcutManager();
                }
            }
        }
        return instance;
    }

    public void initShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Calling queryTabConfig also loads and caches the tab configuration inside
        // TabConfigManager as a side effect.
        TabConfigResult result = TabConfigManager.getInstance().queryTabConfig();
        if (result != null && result.content == null) {

        }
    }

    public void setShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            ShortcutManager mShortcutManager = HDBaseConfig.getInstance().getApplication().getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            // The launch intent serves only as a base: its action and target class are replaced,
            // so the shortcut opens EnvActivity rather than the launcher activity.
            Intent intent = HDBaseConfig.getInstance().getApplication().getPackageManager().getLaunchIntentForPackage("com.calvario.client");
            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.calvario.client", "com.calvario.client.activity.env.EnvActivity");
                shortcutInfoList.add(new ShortcutInfo.Builder(HDBaseConfig.getInstance().getApplication().getApplicationContext(), "0")
                        .setShortLabel("找私教")
                        .setIcon(Icon.createWithResource(HDBaseConfig.getInstance().getApplication(), R.mipmap.tab_discount_unselected))
                        .setIntent(intent)
                        .build());
            }
            // setDynamicShortcuts replaces the whole dynamic set, so when no launch intent is
            // found the empty list clears any shortcut published earlier; id 0 is overwritten on
            // each call.
            mShortcutManager.setDynamicShortcuts(shortcutInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
