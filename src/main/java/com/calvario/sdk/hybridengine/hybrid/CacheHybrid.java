/*
 * Bridge handlers that let a page read, delete and write cached JSON under an id taken from its
 * params. Each method parses CacheParams first and rejects a missing model or empty id with
 * onFail(-1, "cache id is null") before touching the cache. Results go back through onSuccess as
 * JSON text, and any cache exception becomes onFail(-1, "cache error").
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.util.cache.CacheSdk;
import com.calvario.sdk.hybridengine.model.CacheParams;

public class CacheHybrid implements IHybrid {

    /** 接口：获取缓存 */
    @HBMethod
    public void getCache(final IHdHybridContext context){
        // This parse sits outside the try, so malformed params throw out of the method instead of
        // being reported through onFail.
        CacheParams model = JSON.parseObject(context.getParams(), CacheParams.class);
        if(model == null || TextUtils.isEmpty(model.id)){
            context.onFail(-1, "cache id is null");
            return;
        }

        try {
            JSON data = CacheSdk.getInstance().getCache(model.id);
            // A null result from the cache is reported as a failure with "no data", not as an
            // empty success.
            if(data == null){
                context.onFail(-1, "no data");
            }else {
                context.onSuccess(data.toJSONString());
            }
        }catch (Exception e){
            e.printStackTrace();
            context.onFail(-1, "cache error");
        }
    }

    /** 接口：删除缓存 */
    @HBMethod
    public void removeCache(final IHdHybridContext context){
        CacheParams model = JSON.parseObject(context.getParams(), CacheParams.class);
        if(model == null || TextUtils.isEmpty(model.id)){
            context.onFail(-1, "cache id is null");
            return;
        }

        try {
            CacheSdk.getInstance().clearCache(model.id);
            // Success carries an empty JSON object, "{}", since there is no data to return.
            context.onSuccess(new JSONObject().toJSONString());
        }catch (Exception e){
            e.printStackTrace();
            context.onFail(-1, "cache error");
        }
    }

    /** 接口：保存缓存*/
    @HBMethod
    public void saveCache(final IHdHybridContext context){
        // Same id validation as getCache and removeCache; the data field is parsed from a JSON
        // string only after that check passes.
        CacheParams model = JSON.parseObject(context.getParams(), CacheParams.class);
        if(model == null || TextUtils.isEmpty(model.id)){
            context.onFail(-1, "cache id is null");
            return;
        }

        try {
            // Only the exact string "memory" limits the write to the memory level; any other
            // value, including null, goes through saveCache.
            if(TextUtils.equals(model.cacheType, "memory")){
                CacheSdk.getInstance().save2Memory(model.id, JSON.parseObject(model.data));
            }else{
                CacheSdk.getInstance().saveCache(model.id, JSON.parseObject(model.data));
            }
            // The reply is "{}" for both branches, so the page cannot tell from the response which
            // level was written.
            context.onSuccess(new JSONObject().toJSONString());
        }catch (Exception e){
            e.printStackTrace();
            context.onFail(-1, "cache error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
