/*
 * Keeps JSON objects in a two-level cache keyed by the same id: an in-memory store (MemoryUtil)
 * and a persisted string store (SpUtil) that holds each object serialized to JSON text. Reads
 * check memory first and use disk only when memory has no entry for the id. Writes go to memory
 * only or to both levels, and clearing always removes the id from both.
 */
package com.calvario.sdk.hybridengine.cache;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.util.JsonUtil;
import com.calvario.sdk.hybridengine.util.MemoryUtil;
import com.calvario.sdk.hybridengine.util.SpUtil;

public class CacheSdk {

    //缓存分为内存缓存和本地缓存，读取时先查内存，内存中没有再读本地

    public static class InstanceHolder{
        /**
         * Built when InstanceHolder is first initialized, which getInstance triggers; JVM class
         * initialization makes that creation happen once without explicit locking.
         */
        public static CacheSdk instance = new CacheSdk();
    }
    public static CacheSdk getInstance(){
        return InstanceHolder.instance;
    }

    public JSONObject getCache(String cid){
        // Only the presence of the key is tested here, so when memory holds the id, disk is never
        // read. If the stored value is not a JSONObject, getFromMemory returns null rather than
        // falling back to disk.
        if(MemoryUtil.getInstance().exist(cid)){
            return getFromMemory(cid);
        }else{
            return getFromDisk(cid);
        }
    }

    public JSONObject getFromMemory(String cid) {
        JSONObject obj = null;
        try {
            // A failed cast is caught below and leaves obj null.
            obj = (JSONObject) MemoryUtil.getInstance().get(cid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject getFromDisk(String cid) {
        String str = SpUtil.getInstance().getString(cid, null);
        return JsonUtil.json2Object(str, JSONObject.class);
    }

    public void saveMemoryCache(String cid, JSONObject data){
        save2Memory(cid, data);
    }

    public void saveCache(String cid, JSONObject data){
        save2Memory(cid, data);
        save2Disk(cid, data);
    }

    public void save2Memory(String cid, JSONObject data) {
        MemoryUtil.getInstance().save(cid, data);
    }

    public void save2Disk(String cid, JSONObject data) {
        // The disk level stores text, so the object is serialized here and parsed again in
        // getFromDisk.
        String body = JsonUtil.object2Json(data);
        SpUtil.getInstance().putString(cid, body);
    }

    public void clearCache(String cid) {
        clearMemory(cid);
        clearDisk(cid);
    }

    public void clearMemory(String cid) {
        MemoryUtil.getInstance().remove(cid);
    }

    public void clearDisk(String cid) {
        SpUtil.getInstance().clearKey(cid);
    }



}
