package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;

import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.sdk.env.HDEnv;

public class SLSLogTask implements AppInitializer {
    @Override
    public void init(Application application, HDEnv env) {
        // Creates the log client that every SLS event goes through.
        SLSLogManager.getInstance().init();
    }
}
