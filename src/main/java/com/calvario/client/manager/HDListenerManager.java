/*
 * Keeps a process-wide list of login status listeners and passes login and logout events to them
 * in the order they were added. The list is created on the first add, so notifying or removing
 * before any listener exists does nothing.
 */
package com.calvario.client.manager;

import com.calvario.client.listener.HDLoginStatusListener;

import java.util.ArrayList;

public class HDListenerManager {

    public static HDListenerManager instance = null;

    public HDListenerManager() {}

    public static HDListenerManager getInstance() {
        if (instance == null) {
            synchronized (HDListenerManager.class) {
                if (instance == null) {
                    instance = new HDListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Can hold the same listener more than once, and it is then notified once per entry; remove
     * drops only the first match.
     */
    public ArrayList<HDLoginStatusListener> loginStatusListenerList;

    public void addLoginStatusListener(HDLoginStatusListener clientAppLoginStatusListener) {
        if (loginStatusListenerList == null) {
            loginStatusListenerList = new ArrayList<HDLoginStatusListener>();
        }
        loginStatusListenerList.add(clientAppLoginStatusListener);
    }

    public void notifyLogin() {
        if (loginStatusListenerList == null || loginStatusListenerList.size() == 0) {
            return;
        }
        // A listener must not add or remove listeners from inside login() or logout(), because
        // changing the ArrayList during this for-each makes it throw
        // ConcurrentModificationException.
        for (HDLoginStatusListener loginListener : loginStatusListenerList) {
            loginListener.login();
        }
    }

    public void notifyLogout() {
        if (loginStatusListenerList == null || loginStatusListenerList.size() == 0) {
            return;
        }
        for (HDLoginStatusListener loginListener : loginStatusListenerList) {
            loginListener.logout();
        }
    }

    public void removeLoginStatusListener(HDLoginStatusListener clientAppLoginStatusListener) {
        if (loginStatusListenerList == null) {
            return;
        }
        loginStatusListenerList.remove(clientAppLoginStatusListener);
    }

}
