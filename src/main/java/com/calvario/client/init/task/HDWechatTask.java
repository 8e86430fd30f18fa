package com.calvario.client.init.task;

import android.app.Application;

import common.framework.app.component.ComponentLoader;
import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;

public class HDWechatTask implements AppInitializer {
    @Override
    public void init(Application application, HDEnv env) {
        // The component loader gets the application context, not an activity.
        ComponentLoader.getInstance().init(application.getApplicationContext());
    }
}
