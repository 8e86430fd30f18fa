/*
 * Process-wide in-memory key-value cache over an insertion-ordered map, whose shared instance is
 * created when the holder class first loads. Keys rejected by StringUtil.isTrimEmptyOrNull are
 * ignored: save drops them, get returns null, exist returns false.
 */
package com.calvario.sdk.hybridengine.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 短存储工具类
 */

public class MemoryUtil  {

    public Map<String, Object> mCache = new LinkedHashMap<>();

    public MemoryUtil() {

    }

    public static MemoryUtil getInstance() {
        return MemoryUtilHolder.instance;
    }

    public static class MemoryUtilHolder {

        public static MemoryUtil instance = new MemoryUtil();
    }

    public void save(String key, Object value) {
        if (StringUtil.isTrimEmptyOrNull(key)) {
            return;
        }
        mCache.put(key, value);
    }

    public Object get(String key) {
        if (StringUtil.isTrimEmptyOrNull(key)) {
            return null;
        }
        // Also null for a stored null value; exist tells the two cases apart.
        return mCache.get(key);
    }

    public boolean exist(String key) {
        if (StringUtil.isTrimEmptyOrNull(key)) {
            return false;
        }
        return mCache.containsKey(key);
    }

    public void remove(String key) {
        if (StringUtil.isTrimEmptyOrNull(key)) {
            return;
        }
        mCache.remove(key);
    }
}
