/*
 * Contract for fetching a user signature, with the result delivered through IMUserSigListener.
 */
package com.calvario.sdk.tim.listener;

public interface IMUserSigRpcImp {

    void request(String userId, IMUserSigListener listener);

}
