/*
 * Posts a push message as a system notification whose tap sends a broadcast to this app's own
 * package, carrying the push serialized to JSON. Notification ids come from a shared counter
 * guarded by the class lock, and each id also serves as the PendingIntent request code.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.calvario.client.R;
import com.calvario.client.model.PushInfo;

public class PushNotifier {

    private static int sLastId;


    public static void showPushNotification(Context context, PushInfo push) {

        if (context == null || push == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later notifications must be posted to a channel, so the channel is
        // created on each call before use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("com.calvario.client.N1",
                    "TEST", NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
        }

        // The package name passed here is replaced by the N1 channel id below on O and later;
        // older versions have no channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        // The notification is marked ongoing, while setAutoCancel below removes it when the user
        // taps it.
        builder.setOngoing(true);

        if (!TextUtils.isEmpty(push.title)) {
            builder.setContentTitle(push.title);
        }
        if (!TextUtils.isEmpty(push.text)) {
            builder.setContentText(push.text);
        }

        builder.setSmallIcon(R.mipmap.push_small);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.calvario.client.N1");
        }
        Intent intent = new Intent();
        intent.setAction("com.calvario.client.notication.click.action");
        intent.setPackage(context.getPackageName());
        intent.putExtra("PUSH_INFO", JSON.toJSONString(push));

        // The id is based on seconds, but is kept above the last id so each push gets its own.
        int id;
        synchronized (PushNotifier.class) {
            // For example, at second 1000 with sLastId already 1000, the id becomes 1001, so two
            // pushes in one second still get different ids.
            id = Math.max((int) (System.currentTimeMillis() / 1000L), sLastId + 1);
            sLastId = id;
        }

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and a click carries that push's extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        manager.notify(id, builder.build());
    }

}
