/*
 * Retrofit interface declaring the client's HTTP endpoints; each method returns a Call whose body
 * is converted into one of the model result classes. Every path is "api" + VERSION + a resource
 * path, so changing VERSION moves all endpoints at once. The paths are relative, so they resolve
 * against the base URL of whichever Retrofit instance creates the service. GET methods send their
 * arguments as query parameters, and POST methods send a request object serialized by the
 * configured converter. checkUpdate and checkUpdateNoLogin hit the same path and differ only in
 * the whiteListId query, and getCity sends lat and lng as ints.
 */
package com.calvario.client.rpc.api;

import com.calvario.client.model.AuditAppResult;
import com.calvario.client.model.BannerResult;
import com.calvario.client.model.CheckOrderResult;
import com.calvario.client.model.CityResult;
import com.calvario.client.model.ConfigResult;
import com.calvario.client.model.LoginResult;
import com.calvario.client.model.ScanMessageResult;
import com.calvario.client.model.SuccessResult;
import com.calvario.client.model.UpdateResult;
import com.calvario.client.rpc.requestBody.BindClientRequest;
import com.calvario.client.rpc.requestBody.LoginRequest;
import com.calvario.client.rpc.requestBody.ScanOrderRequest;
import com.calvario.client.rpc.requestBody.SetReadNofityRequest;
import com.calvario.client.rpc.requestBody.SetVipReadRequest;
import com.calvario.client.rpc.requestBody.UpdateInterestRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * http请求API
 */
public interface RpcApi {

    /**
     * Compile-time constant joined into each annotation path, so "api" + VERSION +
     * "/customer/login" gives "api/v1/customer/login".
     */
    String VERSION = "/v1";

    /**
     * 获取登录验证码
     */
    @GET("api" + VERSION + "/customer/get-captcha")
    Call<SuccessResult> getCaptcha(@Query("mobile") String mobile);

    /**
     * 登录
     */
    @POST("api" + VERSION + "/customer/login")
    Call<LoginResult> login(@Body LoginRequest request);

    /**
     * 版本更新
     */
    @GET("api" + VERSION + "/avm/check-version-update-info")
    Call<UpdateResult> checkUpdate(@Query("appCode") int appCode, @Query("channelCode") int channelCode,
                                      @Query("channelType") String channelType,
                                      @Query("cityId") String cityId,
                                      @Query("currentAppVersionName") String currentAppVersionName,
                                      @Query("currentWeexVersionName") String currentWeexVersionName,
                                      @Query("deviceId") String deviceId,
                                      @Query("whiteListId") long whiteListId);

    /**
     * 版本更新（不带白名单）
     */
    @GET("api" + VERSION + "/avm/check-version-update-info")
    Call<UpdateResult> checkUpdateNoLogin(@Query("appCode") int appCode, @Query("channelCode") int channelCode,
                                      @Query("channelType") String channelType,
                                      @Query("cityId") String cityId,
                                      @Query("currentAppVersionName") String currentAppVersionName,
                                      @Query("currentWeexVersionName") String currentWeexVersionName,
                                      @Query("deviceId") String deviceId);

    /**
     * 获取首页轮播图
     */
    @GET("api" + VERSION + "/banner/find-banners")
    Call<BannerResult> getBanners(@Query("cityId") String cityId,
                                     @Query("locationType") int locationType,
                                     @Query("developerTest") int developerTest);

    /**
     * 获取当前城市的信息
     */
    @GET("api" + VERSION + "/city/get-city")
    Call<CityResult> getCity(@Query("cityName") String cityName,
                                @Query("lat") int lat,
                                @Query("lng") int lng,
                                @Query("appVersion") String appVersion,
                                @Query("channel") String channel,
                                @Query("subChannel") String subChannel);


    /**
     * 获取首页会话内容
     */
    @GET("api" + VERSION + "/config/find-scan-biz-text")
    Call<ScanMessageResult> getScanMessage(@Query("type") int type);

    /**
     * Posts a ScanOrderRequest body to the scan-course-order path and yields status, orderId and
     * warnText; like every method here, the returned Call does nothing until it is executed or
     * enqueued.
     */
    @POST("api" + VERSION + "/course-order/scan-course-order")
    Call<CheckOrderResult> checkOrder(@Body ScanOrderRequest scanOrderRequest);

    /**
     * 获取配置列表
     */
    @GET("api" + VERSION + "/config/get-app-config")
    Call<ConfigResult> getConfig(@Query("type") int type);

    /**
     * Same avm prefix as checkUpdate but a different resource; all three query values are strings,
     * and Retrofit leaves out any query parameter whose argument is null.
     */
    @GET("api" + VERSION + "/avm/check-audit-app-version")
    Call<AuditAppResult> checkAuditApp(@Query("appVersion") String appVersion,
                                          @Query("channel") String channel,
                                          @Query("subChannel") String subChannel);

    //*****************************用户info********************************//
    @POST("api" + VERSION + "/customer/update-customer-interest-infos")
    Call<SuccessResult> updateInterestInfo(@Body UpdateInterestRequest request);

    /**
     * bindClient and loginBindClient take the same BindClientRequest body and differ only in path,
     * mapping-for-visitor versus mapping-for-user.
     */
    @POST("api" + VERSION + "/base/mapping-for-visitor")
    Call<SuccessResult> bindClient(@Body BindClientRequest request);

    /**
     * The user-side mapping, with the same request type and SuccessResult reply as bindClient.
     */
    @POST("api" + VERSION + "/base/mapping-for-user")
    Call<SuccessResult> loginBindClient(@Body BindClientRequest request);

    /**
     * Posts a SetReadNofityRequest body to the notify read path; the reply carries only a message
     * string.
     */
    @POST("api" + VERSION + "/notify/read-notify-record")
    Call<SuccessResult> setReadNotify(@Body SetReadNofityRequest request);

    /**
     * Marks the VIP toast of the logged-in user as read; the body is empty.
     */
    @POST("api" + VERSION + "/customer/set-vip-read")
    Call<SuccessResult> setVipRead(@Body SetVipReadRequest request);
}
