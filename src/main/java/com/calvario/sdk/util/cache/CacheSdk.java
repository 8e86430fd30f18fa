/*
 * Two-layer key-value cache: saveCache writes a JSONObject to the in-memory MemoryUtil map and, as
 * JSON text, to SpUtil's preferences file, while getCache reads memory first and otherwise parses
 * the disk copy. Memory lasts only for the process. After a restart, reads come from disk, and a
 * disk read does not refill memory, so they keep coming from disk until the key is saved again.
 */
package com.calvario.sdk.util.cache;

import com.alibaba.fastjson.JSONObject;

/**
 * 永久性缓存数据
 */
public class CacheSdk {

    public static class InstanceHolder {
        public static CacheSdk INSTANCE = new CacheSdk();
    }

    public static CacheSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CacheSdk() {
    }

    /**
     * 从内存和磁盘中清除key对应的内容
     *
     * @param key 键
     */
    public void clearCache(final String key) {
        clearMemory(key);
        clearDisk(key);
    }

    public void clearDisk(String key) {
        SpUtil.getInstance().clearKey(key);
    }

    public void clearMemory(String key) {
        MemoryUtil.getInstance().remove(key);
    }

    /**
     * 根据键获取值，内存中存在时优先从内存读取，否则从磁盘读取
     *
     * @param key 键
     * @return 缓存的JSONObject
     */
    public JSONObject getCache(String key) {
        // A key present in memory is answered from memory alone, even when its stored value is
        // null or not a JSONObject.
        return MemoryUtil.getInstance().exist(key) ? getFromMemory(key) : getFromDisk(key);
    }

    public JSONObject getFromDisk(String key) {
        String targetData = SpUtil.getInstance().getString(key, null);
        return JsonUtil.json2Object(targetData, JSONObject.class);
    }

    public JSONObject getFromMemory(String key) {
        JSONObject ret = null;
        try {
            Object cache = MemoryUtil.getInstance().get(key);
            // A value that is not a JSONObject throws ClassCastException here, which is caught, so
            // the method returns null.
            ret = (JSONObject) cache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void save2Disk(String key, JSONObject jsonObject) {
        String targetData = JsonUtil.object2Json(jsonObject);
        SpUtil.getInstance().putString(key, targetData);
    }

    public void save2Memory(String key, JSONObject jsonObject) {
        MemoryUtil.getInstance().save(key, jsonObject);
    }

    /**
     * 保存一个键值对
     *
     * @param key        键
     * @param jsonObject 值
     */
    public void saveCache(String key, JSONObject jsonObject) {
        save2Memory(key, jsonObject);
        save2Disk(key, jsonObject);
    }
}
