package com.calvario.client.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Screen helpers for the player pages.
 */
public class PolyvScreenUtils {

    /**
     * Whether the activity is shown in portrait now.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
