package app.init;

import android.app.Application;

import com.calvario.sdk.env.HDEnv;

/**
 * One start-up step of the application.
 */
public interface AppInitializer {

    void init(Application application, HDEnv env);
}
