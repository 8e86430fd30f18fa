package com.calvario.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class PhoneUtils {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean getSDStatus() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts the dialer with the number; action is Intent.ACTION_DIAL or Intent.ACTION_CALL
     * (the latter needs the CALL_PHONE permission).
     */
    public static void dialPhone(Activity activity, String phoneNumber, String action) {
        Intent intent = new Intent(action, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }
}
