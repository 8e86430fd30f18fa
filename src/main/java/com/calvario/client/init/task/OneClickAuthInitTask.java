package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class OneClickAuthInitTask implements AppInitializer {
    @Override
    public void init(Application application, HDEnv env) {
        // Prepares the number-auth SDK; the one-click login itself starts in AliyunHelper.start.
        PhoneNumberAuthHelper.getInstance(application.getApplicationContext(), null);
    }
}
