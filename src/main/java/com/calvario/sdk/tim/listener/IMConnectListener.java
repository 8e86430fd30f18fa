/*
 * Listener told when the IM connection succeeds, with no failure method.
 */
package com.calvario.sdk.tim.listener;

public interface IMConnectListener {
    public void onSuccess();
}
