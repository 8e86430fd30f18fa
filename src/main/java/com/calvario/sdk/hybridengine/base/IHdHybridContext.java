/*
 * Passes one page call through the bridge. The context carries the domain, method and params of
 * the call, and the page and activity it came from. It answers through the success and fail
 * methods. It also holds the IHybrid handler that receives activity and permission results.
 */
package com.calvario.sdk.hybridengine.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One bridge call: what the page asked for and how to answer it.
 */
public interface IHdHybridContext {
    Activity getActivity();

    void setActivity(Activity activity);

    Context getContext();

    String getDomain();

    String getMethod();

    String getParams();

    String getPageId();

    void setPageId(String pageId);

    /**
     * 1 for Weex, 2 for Nebula.
     */
    int getPlatform();

    /**
     * The handler the context forwards onActivityResult and onRequestPermissionsResult to.
     */
    IHybrid getHybrid();

    void setHybrid(IHybrid iHybrid);

    void onSuccess(String response);

    void onSuccessAndKeepAlive(String response);

    void onSuccessDirect(String response);

    /**
     * Failure is reported as a numeric code and a message, while onFailDirect takes a ready
     * response string.
     */
    void onFail(int code, String msg);

    void onFailAndKeepAlive(int code, String msg);

    void onFailDirect(String response);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
