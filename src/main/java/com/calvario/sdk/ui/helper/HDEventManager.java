/*
 * Lazily creates one instance using double-checked locking. getEventId pre-increments a static
 * counter that starts at 1000000, so the first ID returned is 1000001.
 */
package com.calvario.sdk.ui.helper;

public class HDEventManager {
    public static volatile HDEventManager instance;
    public static int currentEventId = 1000000;
    public static HDEventManager getInstance() {
        if (instance == null) {
            synchronized (HDEventManager.class){
                if (instance == null) {
                    instance = new HDEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取新的事件 ID
     */
    public int getEventId() {
       return ++currentEventId;
    }
}
