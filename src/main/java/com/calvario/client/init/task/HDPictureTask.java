package com.calvario.client.init.task;

import android.app.Application;
import android.content.Context;

import app.init.AppInitializer;
import app.picture.PictureSelectorProvider;

import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.picture.HDPictureConfig;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;

public class HDPictureTask implements AppInitializer {

        @Override
        public void init(Application application, HDEnv env) {
            // Builds the picture config with the selector provider and hands it to PictureSelector,
            // then installs an uncaught handler whose body does nothing with the error before
            // passing it on to the handler installed earlier.
            HDPictureConfig.Builder builder = new HDPictureConfig.Builder();
            builder.setPictureSelectorEngine(new PictureSelectorProvider());
            builder.build();
            PictureAppMaster.getInstance().setApp(new IApp() {
                @Override
                public Context getAppContext() {
                    return application;
                }

                @Override
                public PictureSelectorEngine getPictureSelectorEngine() {
                    return HDPictureConfig.getInstance().getPictureSelectorEngine();
                }
            });
            //设置捕捉
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            });
        }

}
