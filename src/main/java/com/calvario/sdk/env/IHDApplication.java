package com.calvario.sdk.env;

import android.app.Activity;

/**
 * The application as the SDK sees it: the stack of open activities.
 */
public interface IHDApplication {

    void pushActivity(Activity activity);

    void removeActivity(Activity activity);

    /**
     * Finishes the topmost weex page whose page name starts with the given one.
     */
    boolean removeActivity(String page);

    Activity getTopActivity();

    /**
     * Finishes the given number of activities from the top of the stack.
     */
    boolean routerDeep(int depth);

    void destroyActivitys();
}
