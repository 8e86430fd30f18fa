/*
 * Exposes two calls under the "hdteach" hybrid domain that let web content switch and query the
 * cache mode of the shared HDCacheManager; the activity-result and permission callbacks are left
 * empty.
 */
package com.calvario.client.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.HDCacheParams;
import com.calvario.sdk.cache.HDCacheManager;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

@HBDomain(name = "hdteach")
public class CacheHybrid implements IHybrid {

    @HBMethod
    public void enableCache(IHdHybridContext context) {
        // If the params parse to null, the setter is skipped; neither branch calls onSuccess or
        // onFail, so no reply is sent.
        HDCacheParams config = JSON.parseObject(context.getParams(), HDCacheParams.class);
        if (config != null) {
            HDCacheManager.getInstance().setCacheType(config.enableCache);
        }
    }

    @HBMethod
    public void cacheStatus(IHdHybridContext context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Replies with {"status": isForceCacheType()}; any exception is reported as onFail(-1,
            // "cacheStatus get error").
            jsonObject.put("status", HDCacheManager.getInstance().isForceCacheType());
            context.onSuccess(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "cacheStatus get error");
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
