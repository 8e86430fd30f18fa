/*
 * Keeps one shared NaviListener that callers set and later fetch; getInstance builds the single
 * instance lazily, locking only while it is still null so later calls skip synchronization.
 */
package com.calvario.sdk.hybridengine.navi;

/**
 * naviHelper方法调度器
 */

public class NaviManager {

    public static volatile NaviManager instance;

    public NaviListener naviListener;

    public static NaviManager getInstance() {
        if (instance == null) {
            synchronized (NaviManager.class) {
                if (instance == null) {
                    instance = new NaviManager();
                }
            }
        }
        return instance;
    }

    public NaviListener getNaviListener(){
        return naviListener;
    }

    public void setNaviListener(NaviListener listener){
        naviListener = listener;
    }
}
