/*
 * Runs the picture-selector setup off the main thread. start() sends an intent to this
 * IntentService, and its worker thread calls onHandleIntent, which takes the application and
 * environment from SdkCore and passes them to init.
 */
package com.calvario.client.init;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.init.AppInitializer;
import sdk.core.SdkCore;

import com.calvario.client.init.task.HDPictureTask;
import com.calvario.sdk.env.HDEnv;

public class AsyncInitTask extends IntentService implements AppInitializer {

    public static final String TAG = AsyncInitTask.class.getSimpleName();

    public AsyncInitTask() {
        super("AsyncInitTask");
    }

    public static void start(Context context) {
        Intent initIntent = new Intent(context,AsyncInitTask.class);
        context.startService(initIntent);
    }

    @Override
    public void init(Application application, HDEnv env) {
        new HDPictureTask().init(application, env);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // The intent carries nothing used here, so its contents are ignored and both arguments
        // come from SdkCore.
        init(SdkCore.getInstance().getApplication(), SdkCore.getInstance().getEnv());
    }
}
