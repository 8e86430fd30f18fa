package app.notification;

import android.content.IntentFilter;

import sdk.core.SdkCore;

import com.calvario.client.receiver.NotificationClickReceiver;

/**
 * Registers a receiver for the notification click action on the application context.
 */
public class NotificationClickRegistrar {
    public static void init() {
        registerClickReceiver();
    }

    public static void registerClickReceiver() {
        NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each call adds another receiver instance, so calling init twice delivers each broadcast
        // twice.
        intentFilter.addAction("com.calvario.client.notication.click.action");
        SdkCore.getInstance().getApplication().registerReceiver(notificationClickReceiver, intentFilter);
    }
}
