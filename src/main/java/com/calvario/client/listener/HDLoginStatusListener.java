package com.calvario.client.listener;

/**
 * Told by HDListenerManager when the user logs in or out.
 */
public interface HDLoginStatusListener {

    void login();

    void logout();
}
