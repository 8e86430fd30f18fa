/*
 * Registers the app's runtime broadcast receivers on the Application held by HDBaseConfig: one for
 * connectivity changes and one for a custom notification-click action. Each registration first
 * tries the system registerReceiver and, if that throws, falls back to LocalBroadcastManager with
 * the same filter. An outer catch prints any remaining failure, so callers never see an exception.
 * The network receiver is kept in a static field so unregisterNetworkChangeReceiver can remove it
 * later with the same system-then-local fallback.
 */
package com.calvario.client.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvario.sdk.env.HDBaseConfig;

public class ReceiverRegister {

    /**
     * Set on each registration attempt and cleared after a successful unregister, so the exact
     * instance that was registered is the one passed to unregisterReceiver.
     */
    public static NetWorkChangReceiver netWorkChangReceiver;

    /**
     * 动态注册所有广播接收者（非静态广播，须动态注册）
     */
    public static void dynamicRegisterAll() {
        registerNetworkChangeReceiver();
        registerNotificationClickReceiver();
    }

    /**
     * 注册网络状态改变的广播接收者
     */
    public static void registerNetworkChangeReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netWorkChangReceiver = new NetWorkChangReceiver();
            try {
                HDBaseConfig.getInstance().getApplication().registerReceiver(netWorkChangReceiver, filter);
            }catch (Exception e) {
                e.printStackTrace();
                // A receiver registered through LocalBroadcastManager only hears broadcasts sent
                // through LocalBroadcastManager, not system connectivity broadcasts.
                LocalBroadcastManager.getInstance(HDBaseConfig.getInstance().getApplication().getApplicationContext()).registerReceiver(netWorkChangReceiver, filter);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerNotificationClickReceiver() {
        try {
            NotificationClickReceiver mNotificationClickReceiver = new NotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.calvario.client.notication.click.action");
            try {
                // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so only broadcasts from
                // this app reach the receiver; older versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    HDBaseConfig.getInstance().getApplication().registerReceiver(mNotificationClickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    HDBaseConfig.getInstance().getApplication().registerReceiver(mNotificationClickReceiver, filter);
                }
            }catch (Exception e) {
                e.printStackTrace();
                LocalBroadcastManager.getInstance(HDBaseConfig.getInstance().getApplication().getApplicationContext()).registerReceiver(mNotificationClickReceiver, filter);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销所有以注册的广播接收者
     */
    public static void unregisterAll() {
        unregisterNetworkChangeReceiver();
    }

    /**
     * 注销
     */
    public static void unregisterNetworkChangeReceiver() {
        try {
            // The null check makes repeated calls do nothing once the field has been cleared.
            if (netWorkChangReceiver != null) {
                try {
                    HDBaseConfig.getInstance().getApplication().unregisterReceiver(netWorkChangReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(HDBaseConfig.getInstance().getApplication().getApplicationContext()).unregisterReceiver(netWorkChangReceiver);
                }
                // Reached only if one of the two unregister calls returned normally; if the local
                // fallback also throws, the outer catch leaves the field set.
                netWorkChangReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
