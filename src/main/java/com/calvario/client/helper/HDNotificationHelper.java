/*
 * Posts a notification for a PushInfo. On Android 8.0 and later it first creates a high-importance
 * channel. It then builds a notification from the push title and text and attaches a broadcast
 * PendingIntent that carries the whole PushInfo as JSON under PUSH_INFO. Tapping the notification
 * sends that broadcast within this package, where a receiver can parse the payload back.
 */
package com.calvario.client.helper;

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

public class HDNotificationHelper {

	public static void showNotification(Context context, PushInfo pushInfo) {

		// Nothing is shown for a null context or a null payload.
		if (null == context || null == pushInfo) {
			return;
		}
		NotificationChannel notificationChannel = null;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//Android 26以上版本，需要创建通知渠道
			notificationChannel = new NotificationChannel("com.calvario.client.N1", "TEST",
					NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}



		//创建常驻通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
		// Ongoing, combined with auto-cancel below, means the user cannot swipe it away but it
		// disappears when tapped.
		builder.setOngoing(true);
		//设置标题
		if (!TextUtils.isEmpty(pushInfo.title)) {
			builder.setContentTitle(pushInfo.title);
		}
		//设置内容
		if (!TextUtils.isEmpty(pushInfo.text)) {
			builder.setContentText(pushInfo.text);
		}
		//设置图片
		builder.setSmallIcon(R.mipmap.push_small);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//设置通知渠道
			builder.setChannelId("com.calvario.client.N1");
		}

		// setPackage limits delivery of the broadcast to this app.
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction("com.calvario.client.notication.click.action");
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra("PUSH_INFO", JSON.toJSONString(pushInfo));

		// The current time in seconds is both the notification id and the request code. Pushes in
		// different seconds stay separate, while two pushes in the same second share an id and the
		// later one replaces the earlier.
		int id = (int) (System.currentTimeMillis() / 1000);

		// FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_UPDATE_CURRENT
		// replaces the extras when a PendingIntent with the same request code already exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadCastIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setAutoCancel(true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());
	}
}
