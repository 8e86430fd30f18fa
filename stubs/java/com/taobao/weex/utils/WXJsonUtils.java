// Stand-in for the Weex engine (com.taobao.weex), which is not served:
// JSON helpers (fastjson underneath).
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class WXJsonUtils {

    /** Parses a JSON array into a list of clazz; null for empty or malformed input. */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
