/*
 * Process-wide in-memory map from string keys to any object, used by CacheSdk as the fast layer in
 * front of SharedPreferences; entries live until they are removed or the process ends. Keys
 * rejected by StringUtil.isTrimEmptyOrNull are never stored, found or removed.
 */
package com.calvario.sdk.util.cache;

import com.calvario.sdk.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理内存缓存，负责数据保存的语义实现
 * 1、没有过期机制，程序结束生命周期结束
 * 2、永久性缓存
 */
public class MemoryUtil {

    public static class InstanceHolder {
        public static MemoryUtil INSTANCE = new MemoryUtil();
    }

    public static MemoryUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MemoryUtil() {
        //防止外部实例化
    }

    /**
     * Not synchronized, so concurrent callers share it without any locking.
     */
    public Map<String, Object> mCache = new LinkedHashMap<>();

    public boolean exist(String key) {
        return StringUtil.isTrimEmptyOrNull(key) ? false : mCache.containsKey(key);
    }

    public Object get(String key) {
        return StringUtil.isTrimEmptyOrNull(key) ? null : mCache.get(key);
    }

    public void remove(String key) {
        if (!StringUtil.isTrimEmptyOrNull(key)) {
            mCache.remove(key);
        }
    }

    public void save(String key, Object value) {
        if (!StringUtil.isTrimEmptyOrNull(key)) {
            mCache.put(key, value);
        }
    }
}
