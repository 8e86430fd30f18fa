package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;
import cache.CacheValues;

import com.calvario.sdk.env.HDEnv;
import com.igexin.sdk.PushManager;

public class HDGeTuiTask implements AppInitializer {
	@Override
	public void init(Application application, HDEnv env) {
		// The push SDK gets the application context, not an activity.
		PushManager.getInstance().initialize(application.getApplicationContext());
		// The client id is what the app binds to the visitor or user (HDDeviceHelper.getClientId).
		CacheValues.putString("clientId", PushManager.getInstance().getClientid(application));
	}
}
