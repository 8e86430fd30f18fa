/*
 * Holds the state of one hybrid call: the Android context, domain, method, params, options, page
 * id and the handler instance chosen for it. It also builds the JSON success and failure envelopes
 * that handlers send back, and forwards activity and permission results to the handler.
 */
package com.calvario.sdk.hybridengine.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class AbsHdHybridContext implements IHdHybridContext {
    public Context mContext;
    public Activity mActivity;
    public String mDomain;
    public String mMethod;
    public String mOptions;
    public String mParams;
    public IHybrid mIHybrid;
    public String mPageId;

    public AbsHdHybridContext(Context context, String domain, String method, String params) {
        mContext = context;
        mMethod = method;
        mParams = params;
        mDomain = domain;
        if (TextUtils.isEmpty(domain)) {
            mDomain = "standard";
        }
    }

    @Override
    public void setHybrid(IHybrid iHybrid) {
        mIHybrid = iHybrid;
    }

    @Override
    public Activity getActivity() {
        // An Activity set through setActivity takes precedence; otherwise the context is returned
        // if it is itself an Activity, else null.
        if (null != mActivity) {
            return mActivity;
        }
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getDomain() {
        return mDomain;
    }

    /**
     * Failure envelope, e.g. getFailResponse(-1, msg) gives success false, errCode -1 and errMsg
     * msg.
     */
    public JSONObject getFailResponse(int errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        jsonObject.put("errCode", errorCode);
        jsonObject.put("errMsg", errorMsg);
        return jsonObject;
    }

    @Override
    public IHybrid getHybrid() {
        return mIHybrid;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    public String getOptions() {
        return mOptions;
    }

    public void setOptions(String options) {
        mOptions = options;
    }
    @Override
    public String getParams() {
        return mParams;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public JSONObject getSuccessResponse(String response) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty response gives an envelope with success true and no data key.
        if (!TextUtils.isEmpty(response)) {
            // Text that parseObject accepts is stored as parsed JSON so it nests instead of
            // appearing as an escaped string; any other text is stored as is.
            if (isJsonFormat(response)) {
                jsonObject.put("data", JSON.parse(response));
            }else {
                jsonObject.put("data", response);
            }
        }
        jsonObject.put("success", true);
        return jsonObject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on mIHybrid being set, which doProcess does before invoking the handler.
        mIHybrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mIHybrid.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean isJsonFormat(String jsonStr){
        // Only whether parsing succeeds is used; the parsed object is discarded.
        try{
            JSON.parseObject(jsonStr);
            return true;
        }catch (Exception e) {
            return false;
        }
    }
}
