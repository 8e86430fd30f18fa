/*
 * Listener that receives a user ID and its signature, or a failure.
 */
package com.calvario.sdk.tim.listener;

public interface IMUserSigListener {

    void onSuccess(String userId, String userSig);

    void onFail(String userId, String userSig);

}
