/*
 * Abstract base that extends AbstractRpcExcutor and gives each subclass instance an RpcApi service
 * made by ApiClient.createService. The four constructors forward to matching superclass
 * constructors. Only the one that takes an isLoading flag can leave rpcApi null, when that flag is
 * false, so a subclass built that way has to check rpcApi before use.
 */
package com.calvario.client.rpc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvario.client.rpc.api.RpcApi;
import com.calvario.sdk.http.AbstractRpcExcutor;
import com.calvario.sdk.http.http.client.ApiClient;

public abstract class RpcExcutor<Result> extends AbstractRpcExcutor<Result> {
    public RpcApi rpcApi;

    /**
     * Creates the service only when isLoading is true and rpcApi is still null.
     */
    private void initRpc(boolean isLoading) {
        if (rpcApi == null && isLoading) {
            rpcApi = ApiClient.createService(RpcApi.class);
        }
    }

    public RpcExcutor(android.app.Activity activity, int toastErrMsgType) {
        super(activity, toastErrMsgType);
        initRpc(true);
    }

    /**
     * With isLoading false, rpcApi stays null after construction.
     */
    public RpcExcutor(android.app.Activity activity, int toastErrMsgType, boolean isLoading) {
        super(activity, toastErrMsgType);
        initRpc(isLoading);
    }

    public RpcExcutor(Activity activity, View errorToastView) {
        super(activity, errorToastView);
        initRpc(true);
    }

    /**
     * This context-only variant skips initRpc and creates the service whenever rpcApi is null.
     */
    public RpcExcutor(Context context) {
        super(context);
        if (rpcApi == null) {
            rpcApi = ApiClient.createService(RpcApi.class);
        }
    }
}
