/*
 * Answers a page's location request with a single fix from HDOnceLocationHelper. Each call starts
 * a new helper. Its callback replies with the location JSON, or fails with -1 when the location is
 * null, and then stops that same helper.
 */
package com.calvario.client.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvario.client.helper.HDOnceLocationHelper;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

public class HdLocationHybrid implements IHybrid {


    /**
     * Holds the most recently started helper; a later getLocation call replaces it before an
     * earlier one reports.
     */
    public HDOnceLocationHelper hdOnceLocationHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @HBMethod
    public void getLocation(final IHdHybridContext context) {
        final HDOnceLocationHelper helper = new HDOnceLocationHelper();
        hdOnceLocationHelper = helper;
        hdOnceLocationHelper.setDataCallback(new HDOnceLocationHelper.DataCallback() {
            @Override
            public void dataChange(JSONObject location) {
                if(location != null) {
                    context.onSuccess(location.toJSONString());
                } else {
                    context.onFail(-1,"location error!");
                }
                helper.stopLocation();
                // Clears the field only if it still points at this call's helper, so the helper of
                // a newer request is not dropped.
                if (hdOnceLocationHelper == helper){
                    hdOnceLocationHelper = null;
                }
            }
        });
        hdOnceLocationHelper.startLocation();
    }
}
