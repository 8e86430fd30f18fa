/*
 * Declares Retrofit GET calls for the app-tab configuration by version and appKey, and for a user
 * signature by user id.
 */
package com.calvario.client.rpc.api;

import com.calvario.client.model.TabConfigResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BaasRpcApi {

    String VERSION = "/v1";
    @GET("api/config/appTab/info")
    Call<TabConfigResult> getTabConfig(@Query("version") String version, @Query("appKey") String appKey);

    @GET("api/im/sig")
    Call<String> getUserSig(@Query("userId") String userId);
}
