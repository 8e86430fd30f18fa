/*
 * Runs the startup tasks that must finish before the caller continues, one after another on the
 * caller's thread, passing each the same application and environment.
 */
package com.calvario.client.init;

import android.app.Application;

import app.init.AppInitializer;
import app.notification.NotificationClickRegistrar;

import com.calvario.client.init.task.HDGeTuiTask;
import com.calvario.client.init.task.HDHttpTask;
import com.calvario.client.init.task.HDSecurityTask;
import com.calvario.client.init.task.HDTimTask;
import com.calvario.client.init.task.HDWeexTask;
import com.calvario.client.init.task.HybridTask;
import com.calvario.client.init.task.OneClickAuthInitTask;
import com.calvario.client.init.task.SLSLogTask;
import com.calvario.sdk.env.HDEnv;

public class SyncInitTask implements AppInitializer {


    @Override
    public void init(Application application, HDEnv env) {
        // The order is fixed as written. Nothing here catches exceptions, so a task that throws
        // stops every task after it, including the notification click registrar, which takes no
        // arguments.
        new OneClickAuthInitTask().init(application, env);
        new HDWeexTask().init(application, env);
        new HybridTask().init(application, env);
        new HDHttpTask().init(application, env);
        new HDTimTask().init(application, env);
        new SLSLogTask().init(application, env);
        NotificationClickRegistrar.init();
        new HDSecurityTask().init(application, env);
        new HDGeTuiTask().init(application, env);
    }
}
