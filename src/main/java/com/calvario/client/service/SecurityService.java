/*
 * Foreground service that runs a chain of device checks each time it is started and reports what
 * it finds. onStartCommand calls check, which walks through emulator, virtual environment, Xposed
 * and root detection in that order using HDSecurityManager callbacks. Each step starts the next
 * one only when its own check finds nothing, so at most one finding is logged per run. A finding's
 * data string is parsed as JSON and sent to SLSLogManager under the SECURITY_CHECK topic.
 */
package com.calvario.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.security.HDSecurityManager;
import com.calvario.sdk.security.listener.HDDetectorListener;

public class SecurityService extends Service {

    public SecurityService() {
    }

    /**
     * 风控检测
     */
    public void check(){
        checkEmulator();
    }

    public void checkEmulator(){
        HDLog.e("SecurityService checkEmulator...");
        HDSecurityManager.getInstance().detectorEmulator(new HDDetectorListener() {
            @Override
            public void onDetector(boolean hasEmulator, String data) {
                // A detected emulator ends the chain here; the virtual, Xposed and root checks run
                // only when this one finds nothing.
                if (hasEmulator) {
                    log(data);
                }else{
                    checkVirtual();
                }
            }
        });
    }

    public void checkRoot(){
        HDLog.e("SecurityService checkRoot...");
        HDSecurityManager.getInstance().detectorRoot(new HDDetectorListener() {
            @Override
            public void onDetector(boolean hasRoot, String data) {
                // Root is the last link, so a hit is logged and nothing further is started.
                if (hasRoot) {
                    log(data);
                }
            }
        });
    }
    public void checkVirtual(){
        HDLog.e("SecurityService checkVirtual...");
        HDSecurityManager.getInstance().detectorVirtual(true, new HDDetectorListener() {
            @Override
            public void onDetector(boolean hasVirtual, String data) {
                if (hasVirtual) {
                    log(data);
                }else{
                    checkXposed();
                }
            }
        });
    }

    public void checkXposed(){
        HDLog.e("SecurityService checkXposed...");
        HDSecurityManager.getInstance().detectorXposed(new HDDetectorListener() {
            @Override
            public void onDetector(boolean hasXposed, String data) {
                if (hasXposed) {
                    log(data);
                }else{
                    // Passing here hands off to the root check, the final step.
                    checkRoot();
                }
            }
        });
    }


    public void log(String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty data leaves an empty JSON object, and unparsable data is caught, so an empty
            // object is still sent to the log.
            if (!TextUtils.isEmpty(data))
                jsonObject = JSON.parseObject(data);
        } catch (Exception e){
            e.printStackTrace();
        }
        SLSLogManager.getInstance().log("SECURITY_CHECK", "android_log", jsonObject);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 26 the service is not promoted to foreground and runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A foreground notification needs a channel from API 26.
            NotificationChannel channel = new NotificationChannel("com.calvario.client.security", "security", NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // The notification names the channel created just above, which must exist before
            // startForeground posts it.
            Notification notification = new NotificationCompat.Builder(this, channel.getId())
                    .setSmallIcon(getApplicationInfo().icon).build();
            this.startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HDLog.e("SecurityService isStarted...");
        check();
        // Every start request reruns the whole check chain, and the default Service return value
        // is passed through.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients reach this service only by starting it.
        return null;
    }
}
