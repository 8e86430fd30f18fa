/*
 * onCreate moves the service to the foreground on Android O and later, then starts an AMap client
 * in high-accuracy mode with itself as listener. Each successful fix replaces the cached JSON
 * (city, coordinates, city code, location type, fix time), and onDestroy stops and releases the
 * client. Nothing binds to it; it runs only while started.
 */
package com.calvario.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cache.CacheManager;

/**
 * Foreground service that keeps locating with AMap and stores each good fix as
 * "lastLocationInfo", the cached position the login and location helpers fall back on.
 */
public class LocationService extends Service implements AMapLocationListener {

    /**
     * Null when the client could not be created, and again after onDestroy.
     */
    public AMapLocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService, so it must go to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Minimum importance keeps the required notification as unobtrusive as the system
            // allows.
            NotificationChannel channel = new NotificationChannel("com.calvario.client.location", "location", NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, channel.getId())
                    .setSmallIcon(getApplicationInfo().icon).build();
            // startForeground needs a non-zero notification id.
            startForeground(2, notification);
        }
        // Client setup failures are only logged; the service then caches nothing.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix leaves the previously cached location in place.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            return;
        }
        JSONObject lastLocationInfo = new JSONObject();
        lastLocationInfo.put("city", amapLocation.getCity());
        lastLocationInfo.put("latitude", amapLocation.getLatitude());
        lastLocationInfo.put("longitude", amapLocation.getLongitude());
        lastLocationInfo.put("cityCode", amapLocation.getCityCode());
        lastLocationInfo.put("locationType", amapLocation.getLocationType());
        lastLocationInfo.put("time", amapLocation.getTime());
        // Each good fix overwrites the same key, so only the latest one is kept.
        CacheManager.getInstance().put("lastLocationInfo", lastLocationInfo);
    }

    @Override
    public void onDestroy() {
        // The null check covers a client that was never created.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
