package com.calvario.sdk.hybridengine.navigation;

import android.app.Activity;

/**
 * Opens pages of one NavigatorType; registered with NavigatorManager.registerNavigator.
 */
public interface NavigatorListener {
    NavigatorType getNavigatorType();

    void navigatorTo(Activity activity, NavigatorAction navigatorAction);
}
