/*
 * Holds process-wide SDK settings in one shared object that is created lazily and filled by
 * Builder. Callers set values on a Builder, and build() copies them onto the shared instance that
 * the getters then read. Until build() runs, the fields keep their defaults: null references,
 * false flags and the ONLINE environment. Each later build() overwrites the shared values again.
 */
package com.calvario.sdk.env;

import android.app.Application;

import androidx.annotation.NonNull;

import com.calvario.sdk.env.interfaces.HDLogListener;
import com.calvario.sdk.env.interfaces.HDNotifyListener;

public class HDBaseConfig {

    public Application application;
    public IHDApplication hdApplication;
    public boolean agreePrivacy;
    /**
     * Shared instance returned by getInstance() and filled in by Builder.build().
     */
    public static HDBaseConfig instance;
    public HDNotifyListener notifyListener;
    /**
     * The Builder last passed to build(); setters called on it later change nothing here until
     * build() runs again.
     */
    public Builder builder;

    public HDLogListener logListener;
    /**
     * Stays ONLINE unless a build() supplies a non-null environment.
     */
    public HDEnv hdEnv = HDEnv.ONLINE;
    public boolean showLog;
    public boolean debug;//debug版本

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static HDBaseConfig getInstance() {
        if (instance == null) {
            synchronized (HDBaseConfig.class) {
                if (instance == null) {
                    instance = new HDBaseConfig();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public HDLogListener getLogListener() {
        return logListener;
    }

    public IHDApplication getHDApplication() {
        return hdApplication;
    }

    /**
     * Matches on the env type value of the current environment and ONLINE, not on object identity;
     * isDev and isQa work the same way.
     */
    public boolean isOnline() {
        return hdEnv.getEnvType() == HDEnv.ONLINE.getEnvType();
    }

    public boolean isDev() {
        return hdEnv.getEnvType() == HDEnv.DEV.getEnvType();
    }

    public boolean isQa() {
        return hdEnv.getEnvType() == HDEnv.QA.getEnvType();
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isDebug() {
        return debug;
    }

    public HDNotifyListener getNotifyListener() {
        return notifyListener;
    }

    public HDEnv getHdEnv() {
        return hdEnv;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        public Application application;
        public IHDApplication hdApplication;
        public boolean agreePrivacy;
        public HDLogListener logListener;
        public boolean debug;
        public HDNotifyListener notifyListener;
        public HDEnv hdEnv;
        public boolean showLog;


        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setHDApplication(IHDApplication hdApplication) {
            this.hdApplication = hdApplication;
            return this;
        }

        public Builder setAgreePrivacy(boolean agreePrivacy) {
            this.agreePrivacy = agreePrivacy;
            return this;
        }

        public Builder setLogListener(HDLogListener logListener) {
            this.logListener = logListener;
            return this;
        }


        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setNotifyListener(HDNotifyListener notifyListener) {
            this.notifyListener = notifyListener;
            return this;
        }

        public Builder setHdEnv(HDEnv hdEnv) {
            this.hdEnv = hdEnv;
            return this;
        }

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /**
         * Copies every builder value onto the shared instance and returns that instance, so all
         * holders of it see the new settings.
         */
        public HDBaseConfig build() {
            // Creates the instance if needed; without this the assignments below would throw
            // NullPointerException on a first build.
            HDBaseConfig.getInstance();
            instance.application = this.application;
            instance.hdApplication = this.hdApplication;
            instance.debug = this.debug;
            instance.logListener = this.logListener;
            // A null environment keeps whatever was set before, for example ONLINE on a first
            // build.
            if (null != hdEnv) {
                instance.hdEnv = hdEnv;
            }
            instance.showLog = showLog;
            instance.notifyListener = notifyListener;
            instance.agreePrivacy = this.agreePrivacy;
            instance.builder = this;
            return instance;
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Reports only two flags, for example "debug:true,agreePrivacy:false".
        StringBuffer buffer = new StringBuffer();
        buffer.append("debug:");
        buffer.append(debug);
        buffer.append(",");
        buffer.append("agreePrivacy:");
        buffer.append(agreePrivacy);
        return buffer.toString();
    }
}
