/*
 * Holds one process-wide SdkCore carrying the application, debug flag, log printer, environment
 * and activity controller. SdkCoreBuilder collects values, and build() writes them into the lazily
 * created singleton through the static setters, then returns it. Readers such as SdkLog call
 * getInstance, so a read before any build gets a fresh instance with env ONLINE and every other
 * field null or false.
 */
package sdk.core;

import android.app.Application;

import com.calvario.sdk.env.HDEnv;

import sdk.core.callback.LogPrinter;

/**
 * 所有和环境有关的配置集中在这
 */
public class SdkCore {

    public Application application;


    public boolean debug;

    public LogPrinter logPrinter;

    /**
     * Defaults to ONLINE. build() replaces it only when the builder's env is non-null, so an
     * earlier env survives a rebuild that omits withEnv.
     */
    public HDEnv env = HDEnv.ONLINE;

    public ActivityController activityController;

    public ActivityController getActivityController() {
        return activityController;
    }

    public HDEnv getEnv() {
        return env;
    }

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile SdkCore instance;

    public LogPrinter getLogPrinter() {
        return logPrinter;
    }

    public boolean isDebug() {
        return debug;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the instance without creating it, so it is null until getInstance or build has run.
     */
    public static SdkCore peekInstance() {
        return instance;
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public static class SdkCoreBuilder {
        public Application application;
        public HDEnv env;
        public boolean debug;
        public LogPrinter logPrinter;
        public ActivityController activityController;

        public SdkCoreBuilder withApplication(Application application) {
            this.application = application;
            return this;
        }

        public SdkCoreBuilder withActivityController(ActivityController activityController) {
            this.activityController = activityController;
            return this;
        }
        public SdkCoreBuilder withEnv(HDEnv env) {
            this.env = env;
            return this;
        }

        public SdkCoreBuilder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkCoreBuilder withLogPrinter(LogPrinter logPrinter) {
            this.logPrinter = logPrinter;
            return this;
        }

        /**
         * Each call writes into the same shared instance, not a new one. Application, controller,
         * debug and log printer are always overwritten, with null or false when the builder never
         * set them.
         */
        public SdkCore build() {
            SdkCore.getInstance();
            setApplication(SdkCore.peekInstance(), this.application);
            setActivityController(peekInstance(), this.activityController);
            setDebug(peekInstance(), this.debug);
            setLogPrinter(peekInstance(), this.logPrinter);
            if (this.env != null)
                setEnv(peekInstance(), this.env);
            return SdkCore.peekInstance();
        }

    }

    /**
     * Each static setter assigns one field on the given core, which must be non-null, and returns
     * the value passed in.
     */
    public static Application setApplication(SdkCore core, Application application) {
        core.application = application;
        return application;
    }

    public static ActivityController setActivityController(SdkCore core, ActivityController activityController) {
        core.activityController = activityController;
        return activityController;
    }

    public static boolean setDebug(SdkCore core, boolean debug) {
        core.debug = debug;
        return debug;
    }


    public static LogPrinter setLogPrinter(SdkCore core, LogPrinter logPrinter) {
        core.logPrinter = logPrinter;
        return logPrinter;
    }

    public static HDEnv setEnv(SdkCore core, HDEnv env) {
        core.env = env;
        return env;
    }


}
