/*
 * At start-up, installs the source of IM user signatures and then starts Tencent IM. Each
 * signature request becomes one Baas RPC for the given user, and its result or failure is passed
 * back to the waiting IM listener.
 */
package com.calvario.client.init.task;

import android.app.Application;

import app.init.AppInitializer;

import com.calvario.client.rpc.BaasRpcExcutor;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.tim.config.HDTimConfig;
import com.calvario.sdk.tim.listener.IMUserSigListener;
import com.calvario.sdk.tim.listener.IMUserSigRpcImp;
import com.calvario.sdk.tim.manager.HDTencentImManager;

import retrofit2.Call;

/**
 * Starts Tencent IM and gives it the user signature source, the Baas API (api/im/sig), which
 * HDTencentImManager.login(userId) asks after an app login.
 */
public class HDTimTask implements AppInitializer {

    @Override
    public void init(final Application application, HDEnv env) {
        // Installed before initIM, so the source is already set whenever HDTencentImManager asks
        // for a signature.
        HDTimConfig.getInstance().setUserSigRpcImp(new IMUserSigRpcImp() {
            @Override
            public void request(final String userId, final IMUserSigListener listener) {
                new BaasRpcExcutor<String>(application) {
                    @Override
                    public Call<String> excute(Object... args) {
                        // rpcApi is provided by BaasRpcExcutor, and each request starts its own
                        // executor and call.
                        return rpcApi.getUserSig(userId);
                    }

                    @Override
                    public void onRpcFinish(String userSig, Object... args) {
                        listener.onSuccess(userId, userSig);
                    }

                    @Override
                    public void onRpcException(String errorCode, String errorMsg, String extraMsg, Object... args) {
                        // Every RPC error, whatever its code, reaches the listener as a failure
                        // for this user with a null detail.
                        listener.onFail(userId, null);
                    }
                }.start();
            }
        });
        HDTencentImManager.getInstance().initIM(null);
    }
}
