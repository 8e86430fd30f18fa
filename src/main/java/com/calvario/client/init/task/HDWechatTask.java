/*
 * Hands the application context to the WeChat manager singleton so it can initialize itself.
 */
package com.calvario.client.init.task;

import android.app.Application;

import com.calvario.client.wechat.HDWechatManager;
import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;

public class HDWechatTask implements AppInitializer {
    @Override
    public void init(Application application, HDEnv env) {
        HDWechatManager.getInstance().init(application.getApplicationContext());
    }
}
