package com.calvario.sdk.tim.config;

import com.calvario.sdk.tim.listener.IMUserSigRpcImp;

/**
 * Holds the provider of IM user signatures that HDTencentImManager.login(String) asks before it
 * logs in; while none is set, that login does nothing.
 */
public class HDTimConfig {
    public static HDTimConfig instance;

    public IMUserSigRpcImp userSigRpcImp;

    public static HDTimConfig getInstance() {
        if (instance == null) {
            synchronized (HDTimConfig.class) {
                if (instance == null) {
                    instance = new HDTimConfig();
                }
            }
        }
        return instance;
    }

    public IMUserSigRpcImp getUserSigRpcImp() {
        return userSigRpcImp;
    }

    public void setUserSigRpcImp(IMUserSigRpcImp userSigRpcImp) {
        this.userSigRpcImp = userSigRpcImp;
    }
}
