package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;
import app.picture.PictureSelectorProvider;
import common.framework.sdk.picture.PictureConfig;
import common.framework.sdk.picture.exception.UncaughtHandlers;

import com.calvario.sdk.env.HDEnv;

public class HDPictureTask implements AppInitializer {

        @Override
        public void init(Application application, HDEnv env) {
            // Builds the picture config with the selector provider, then installs an uncaught
            // handler whose body does nothing with the error.
            PictureConfig.Builder builder = new PictureConfig.Builder();
            builder.setProvider(new PictureSelectorProvider());
            builder.build();
            //设置捕捉
            UncaughtHandlers.setHandler(new UncaughtHandlers.UncaughtHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                }
            });
        }

}
