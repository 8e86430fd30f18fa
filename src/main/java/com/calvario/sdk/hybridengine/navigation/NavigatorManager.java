/*
 * Dispatches navigation requests to listeners registered by navigator type; getInstance creates
 * the shared manager lazily.
 */
package com.calvario.sdk.hybridengine.navigation;

import android.app.Activity;

import java.util.HashSet;

/**
 * 页面路由管理类
 */

public class NavigatorManager {

    public static NavigatorManager instance;

    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    public HashSet<NavigatorListener> navigatorListenerHashSet = new HashSet<>();

    public static NavigatorManager getInstance() {
        if (instance == null) {
            instance = new NavigatorManager();
        }
        return instance;
    }

    public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
        for (NavigatorListener navigatorListener : navigatorListenerHashSet) {
            // Every listener whose type matches runs, in unspecified set order; if none matches,
            // the action is silently dropped.
            if (navigatorListener.getNavigatorType() == navigatorAction.navigatorType) {
                navigatorListener.navigatorTo(activity, navigatorAction);
            }
        }
    }

    public void registerNavigator(NavigatorListener navigatorListener) {
        navigatorListenerHashSet.add(navigatorListener);
    }
}
