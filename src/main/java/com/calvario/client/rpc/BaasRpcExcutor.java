/*
 * Base for RPC tasks that call the BaaS endpoints, giving subclasses a BaasRpcApi built by
 * ApiClient.createBaasApi. The Context constructor builds the API directly, while the Activity
 * constructors go through initRpc. The three-argument form can skip creation.
 */
package com.calvario.client.rpc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvario.client.rpc.api.BaasRpcApi;
import com.calvario.sdk.http.AbstractRpcExcutor;
import com.calvario.sdk.http.http.client.ApiClient;

public abstract class BaasRpcExcutor<Result> extends AbstractRpcExcutor<Result> {

    public BaasRpcApi rpcApi;

    public BaasRpcExcutor(Context context){
        super(context);
        if (rpcApi == null) {
            rpcApi = ApiClient.createBaasApi(BaasRpcApi.class);
        }
    }

    /**
     * Builds the API only when createApi is true and nothing is set yet; with false, rpcApi stays
     * null unless a subclass assigns it.
     */
    private void initRpc(boolean createApi) {
        if (rpcApi == null && createApi) {
            rpcApi = ApiClient.createBaasApi(BaasRpcApi.class);
        }
    }

    public BaasRpcExcutor(Activity activity, int resourceId) {
        super(activity, resourceId);
        initRpc(true);
    }

    public BaasRpcExcutor(Activity activity, int resourceId, boolean createApi) {
        super(activity, resourceId);
        initRpc(createApi);
    }

    public BaasRpcExcutor(Activity activity, View resourceView) {
        super(activity, resourceView);
        initRpc(true);
    }
}
