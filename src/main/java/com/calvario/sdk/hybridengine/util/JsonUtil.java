/*
 * Offers static conversions between JSON strings, fastjson objects, Android Bundles and string
 * maps, plus an instance wrapper around one JSONObject for building and reading request
 * parameters. Static parsers catch any exception, print it and return null. The instance methods
 * share mParamJSONObject: addParam methods put into it and return this for chaining, getParam
 * methods read from it with a fallback, and buildParamString serializes it.
 */
package com.calvario.sdk.hybridengine.util;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

 /**
 * JSON操作的工具类,为JSON容器
 */
public class JsonUtil {

    /**
     * Starts empty, so an instance made with the no-argument constructor can take addParam calls
     * at once; initParam replaces it only with a non-null object, and that object is shared, not
     * copied.
     */
    public JSONObject mParamJSONObject = new JSONObject();

    public JsonUtil(JSONObject paramJsonObject) {
        initParam(paramJsonObject);
    }

    public JsonUtil() {
    }

    /**
     * JsonString 转换成 对象
     */
    public static <T> T json2Object(String jsonString, Class<T> cls) {
        // Returns null when parsing throws, for example on malformed JSON or a type mismatch, so
        // callers must null-check.
        T obj = null;
        try {
            obj = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 对象 转换成 json
     */
    public static String object2Json(Object obj) {
        String json = null;
        try {
            json = JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject toJsonObject(String jsoString) {
        JSONObject jsonObject = null;
        try {
            // Malformed input yields null rather than an exception.
            jsonObject = JSON.parseObject(jsoString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject bundle2json(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    // Values keep their Bundle types; no conversion is applied.
                    jsonObject.put(key, bundle.get(key));
                }
            }
        }
        return jsonObject;
    }

    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if(jsonObject != null){
            Set<String> keys = jsonObject.keySet();
            if(keys != null && keys.size() > 0){
                for (String key : keys) {
                    // Every value is stored as its string form, so types are flattened:
                    // {"n":1,"ok":true} gives Bundle strings "1" and "true", and nested objects
                    // become JSON text.
                    bundle.putString(key,jsonObject.getString(key));
                }
            }
        }
        return bundle;
    }

    public static Map<String,String> jsonToMap(JSONObject jsonObject) {
        // LinkedHashMap keeps the key order the JSONObject iterates in; values are flattened to
        // strings as in jsonToBundle.
        Map<String,String> paramMap = new LinkedHashMap<>();
        if(jsonObject != null){
            Set<String> keys = jsonObject.keySet();
            if(keys != null && keys.size() > 0){
                for (String key : keys) {
                    paramMap.put(key, jsonObject.getString(key));
                }
            }
        }
        return paramMap;
    }

    public JsonUtil initParam(JSONObject paramJsonObject) {
        if (paramJsonObject != null) {
            // A null argument leaves the current object in place instead of clearing it.
            mParamJSONObject = paramJsonObject;
        }
        return this;
    }

    public JSONObject buildParamJSONObject() {
        return mParamJSONObject;
    }

    public String buildParamString() {
        if (mParamJSONObject != null) {
            return mParamJSONObject.toString();
        }
        return null;
    }

    public JsonUtil addParamInt(String key, int value) {
        // The primitive adders only require a non-null key; an existing key is overwritten.
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamDouble(String key, double value) {
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamLong(String key, long value) {
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamBoolean(String key, boolean value) {
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamString(String key, String value) {
        // Unlike the primitive adders, a null value is skipped rather than stored, so the key
        // keeps any earlier value.
        if (key != null && value != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamJsonObject(String key, JSONObject value) {
        if (key != null && value != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JsonUtil addParamJsonArray(String key, JSONArray value) {
        if (key != null && value != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public int getParamInt(String key, int defaultValue) {
        int value = defaultValue;
        if (key != null) {
            try {
                // getIntValue returns 0 for a missing key, so defaultValue comes back only for a
                // null key or a conversion exception: on {} getParamInt("a", 5) gives 0.
                value = mParamJSONObject.getIntValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public double getParamDouble(String key, double defaultValue) {
        double value = defaultValue;
        if (key != null) {
            try {
                // Same rule as getParamInt: a missing key yields 0.0, not defaultValue.
                value = mParamJSONObject.getDoubleValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public long getParamLong(String key, long defaultValue) {
        long value = defaultValue;
        if (key != null) {
            try {
                // A missing key yields 0L, not defaultValue.
                value = mParamJSONObject.getLongValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public boolean getParamBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (key != null) {
            try {
                // A missing key yields false, not defaultValue; getParamBoolean("x", true) on {}
                // returns false.
                value = mParamJSONObject.getBooleanValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getParamString(String key, String defaultValue) {
        String value = defaultValue;
        if (key != null) {
            try {
                // getString returns null for a missing key, which replaces defaultValue;
                // non-string values come back as their string form.
                value = mParamJSONObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public JSONObject getParamJsonObject(String key, JSONObject defaultValue) {
        JSONObject value = defaultValue;
        if (key != null) {
            try {
                // A missing key gives null rather than defaultValue; defaultValue survives only a
                // null key or a conversion exception.
                value = mParamJSONObject.getJSONObject(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public JSONArray getParamJsonArray(String key, JSONArray defaultValue) {
        JSONArray value = defaultValue;
        if (key != null) {
            try {
                // Same as getParamJsonObject: a missing key gives null.
                value = mParamJSONObject.getJSONArray(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
