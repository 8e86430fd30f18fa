/*
 * Registers a broadcast receiver for the notification click action on the application object held
 * by SdkCore; init only delegates to registerClickReceiver. Each call builds and registers a fresh
 * receiver instance.
 */
package app.notification;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import sdk.core.SdkCore;

import com.calvario.client.receiver.NotificationClickReceiver;

public class NotificationClickRegistrar {
    public static void init() {
        registerClickReceiver();
    }

    public static void registerClickReceiver() {
        NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches only this exact action string, spelled as it stands, so senders must
        // use the identical text.
        intentFilter.addAction("com.calvario.client.notication.click.action");
        // From API 33 an app-only action must be registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SdkCore.getInstance().getApplication().registerReceiver(notificationClickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SdkCore.getInstance().getApplication().registerReceiver(notificationClickReceiver, intentFilter);
        }
    }
}
