/*
 * Bridge handler that fetches a location through a listener registered on LocationManager and
 * returns it asynchronously. The page gets the JSON result through onSuccess, or code -1 with
 * "location error!" when no listener is registered or the listener reports null.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.location.LocationManager;
import com.calvario.sdk.hybridengine.location.LocationResultListener;

public class LocationHybrid implements IHybrid {
    /** 原生接口：获取定位 */
    @HBMethod
    public void getLocation(final IHdHybridContext context) {
        if (LocationManager.getInstance().getLocationListener() != null) {
            // The reply is sent from the callback, so it arrives whenever and on whatever thread
            // the listener calls onResult.
            LocationManager.getInstance().getLocationListener().getLocation(new LocationResultListener() {
                @Override
                public void onResult(JSONObject json) {
                    if(json != null){
                        context.onSuccess(json.toJSONString());
                    }else {
                        // A null result is also sent to the engine log under the topic
                        // "he_location_log" before the failure is reported.
                        HdHybridEngineer.postLog("he_location_log","location error!");
                        context.onFail(-1, "location error!");
                    }
                }
            });
        } else {
            // A missing listener fails at once with the same message but is not logged.
            context.onFail(-1, "location error!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
