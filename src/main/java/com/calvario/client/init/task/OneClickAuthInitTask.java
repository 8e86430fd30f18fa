package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;

import com.calvario.client.aliyun.AliyunHelper;
import com.calvario.sdk.env.HDEnv;

public class OneClickAuthInitTask implements AppInitializer {
    @Override
    public void init(Application application, HDEnv env) {
        // Sets up the one-click (number) login SDK.
        AliyunHelper.getInstance().sdkInit();
    }
}
