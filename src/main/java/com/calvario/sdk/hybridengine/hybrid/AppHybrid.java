/*
 * Bridge handler that returns basic app information to the page as a JSON string through
 * onSuccess: version, name and the fixed platform "Android". If an app filter is registered, the
 * object from its preFilter is merged on top, so host code can add extra fields.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;
import com.calvario.sdk.util.AppUtil;

import java.util.Map;

public class AppHybrid implements IHybrid {


    @HBMethod
    public void getAppInfo(IHdHybridContext context){
        JSONObject json = new JSONObject();
        try {
            json.put("version", AppUtil.getAppVersion(context.getContext()));
            json.put("name", AppUtil.getAppName(context.getContext()));
            json.put("platform", "Android");

            // Filter entries are put after the built-in ones, so a key such as "platform" returned
            // by preFilter overwrites the default value.
            if(HDFilterManager.getInstance().getAppFilter() != null){
                JSONObject obj = HDFilterManager.getInstance().getAppFilter().preFilter();
                if(obj != null && obj.size() > 0){
                    for (Map.Entry<String, Object> entry : obj.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            context.onSuccess(json.toJSONString());
        }catch (Exception e){
            e.printStackTrace();
            // Any exception while building or merging the result is reported as code -1, and no
            // partial JSON is sent.
            context.onFail(-1, "get app info error.");
        }
    }

    /**
     * The two lifecycle callbacks are required by IHybrid but do nothing for this handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
