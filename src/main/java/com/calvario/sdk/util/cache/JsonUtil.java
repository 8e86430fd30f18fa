/*
 * Converts between fastjson objects, JSON text, Android Bundles and string maps through static
 * helpers. It also offers a chainable builder whose instance methods read and write one
 * JSONObject, mParamJSONObject. The static parse and serialize helpers catch every exception and
 * return null instead, so callers such as CacheSdk must handle null. Builder calls return this, so
 * an instance is filled with addParam calls and finished with buildParamJSONObject or
 * buildParamString. initParam or the JSONObject constructor can swap in an existing object to read
 * with the getParam methods.
 */
package com.calvario.sdk.util.cache;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JsonUtil {

    /**
     * 创建节点JSONObject
     */
    public JSONObject mParamJSONObject = new JSONObject();

    /**
     * Leaves mParamJSONObject as the empty JSONObject from its initializer; initParam may later
     * replace it with a caller's object, which is then shared rather than copied.
     */
    public JsonUtil() {
    }

    /**
     * bundle转json对象
     *
     * @param bundle 配置参数（bundle）
     * @return json对象
     */
    public static JSONObject bundle2json(Bundle bundle) {
        // A null or empty bundle yields an empty JSONObject, never null; jsonToBundle and
        // jsonToMap likewise return empty containers for null input.
        JSONObject ret = new JSONObject();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    // Values are copied with their raw Bundle types, unlike jsonToBundle, which
                    // turns every value into a string.
                    ret.put(key, bundle.get(key));
                }
            }
        }
        return ret;
    }

    /**
     * 将json字符串转对象
     *
     * @param jsonStr 字符串json
     * @param clzz    对象类型
     * @return 对象
     */
    public static <T> T json2Object(String jsonStr, Class<T> clzz) {
        T ret = null;
        try {
            // Null or unparsable text ends with a null result; CacheSdk.getFromDisk depends on
            // this when a key was never stored on disk.
            ret = JSON.parseObject(jsonStr, clzz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bundle jsonToBundle(JSONObject obj) {
        Bundle bundle = new Bundle();
        if (obj != null) {
            Set<String> keys = obj.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    // obj.getString turns numbers and nested objects into their string form, so
                    // types are lost; for example {"n":1} becomes the Bundle string "1".
                    bundle.putString(key, obj.getString(key));
                }
            }
        }
        return bundle;
    }

    /**
     * json转换为Map key-按照实际json的，value-为key的值
     *
     * @param obj json对象
     * @return Map
     */
    public static Map<String, String> jsonToMap(JSONObject obj) {
        // LinkedHashMap keeps the iteration order that obj.keySet() gives.
        Map<String, String> ret = new LinkedHashMap<String, String>();
        if (obj != null) {
            Set<String> keys = obj.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    ret.put(key, obj.getString(key));
                }
            }
        }
        return ret;
    }

    /**
     * 对象转json
     *
     * @param object 对象
     * @return 字符串
     */
    public static String object2Json(Object object) {
        String ret = null;
        try {
            // A serialization failure yields null, and CacheSdk.save2Disk passes this result
            // straight to SpUtil.putString.
            ret = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static JSONObject toJsonObject(String jsonStr) {
        JSONObject ret = null;
        try {
            // Unlike json2Object, this parses to a generic JSONObject; unparsable text returns
            // null.
            ret = JSON.parseObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 添加参数节点（Boolean类型）
     *
     * @param key   名称
     * @param value Boolean类型参数值
     * @return 当前类对象
     */
    public JsonUtil addParamBoolean(String key, boolean value) {
        // A null key is ignored silently; an existing key is overwritten, since put replaces its
        // value.
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加参数节点（double类型）
     *
     * @param key   名称
     * @param value double类型参数值
     * @return 当前类对象
     */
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

    /**
     * 添加参数节点（int型）
     *
     * @param key   键
     * @param value int型参数值
     * @return 当前类对象
     */
    public JsonUtil addParamInt(String key, int value) {
        if (key != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加参数节点（JSONArray对象）
     *
     * @param key            键
     * @param jsonArrayParam JSONArray对象参数值
     * @return 当前类对象
     */
    public JsonUtil addParamJsonArray(String key, JSONArray jsonArrayParam) {
        // Null keys or null arrays are skipped, so this method, like addParamJsonObject and
        // addParamString, never stores a JSON null.
        if (key != null && jsonArrayParam != null) {
            try {
                mParamJSONObject.put(key, jsonArrayParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加参数节点（JSONObject对象）
     *
     * @param key             键
     * @param jsonObjectParam JSONObject对象参数值
     * @return 当前类对象
     */
    public JsonUtil addParamJsonObject(String key, JSONObject jsonObjectParam) {
        if (key != null && jsonObjectParam != null) {
            try {
                mParamJSONObject.put(key, jsonObjectParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加参数节点（long型）
     *
     * @param key   键
     * @param value long型参数值
     * @return 当前类对象
     */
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

    /**
     * 添加参数节点（String类型）
     *
     * @param key   名称
     * @param value string类型参数值
     * @return 当前类对象
     */
    public JsonUtil addParamString(String key, String value) {
        if (key != null && value != null) {
            try {
                mParamJSONObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 构建json对象
     *
     * @return json对象
     */
    public JSONObject buildParamJSONObject() {
        // Returns the live object, not a copy: later addParam calls on this builder still change
        // what the caller holds.
        return mParamJSONObject;
    }

    /**
     * 构建json字符串
     *
     * @return json字符串
     */
    public String buildParamString() {
        // The field can only be null if it is assigned directly, because initParam refuses null.
        if (mParamJSONObject != null) {
            return mParamJSONObject.toString();
        }
        return null;
    }

    /**
     * 获取参数节点（boolean类型）
     *
     * @param key          名称
     * @param defaultValue 返回默认值为boolean类型
     * @return 布尔类型参数值
     */
    public boolean getParamBoolean(String key, boolean defaultValue) {
        // defaultValue is kept only when key is null or the read throws; a missing key gives
        // fastjson's false, not the default, and the double, int and long getters likewise give 0.
        boolean ret = defaultValue;
        if (key != null) {
            try {
                // If converting the stored value throws, the exception is caught and defaultValue
                // is returned.
                ret = mParamJSONObject.getBooleanValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * 获取参数节点（double类型）
     *
     * @param key          名称
     * @param defaultValue 返回默认值为double类型
     * @return double类型参数值
     */
    public double getParamDouble(String key, double defaultValue) {
        double ret = defaultValue;
        if (key != null) {
            try {
                ret = mParamJSONObject.getDoubleValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数节点（int类型）
     *
     * @param key          键
     * @param defaultValue 返回默认值
     * @return int类型参数值
     */
    public int getParamInt(String key, int defaultValue) {
        int ret = defaultValue;
        if (key != null) {
            try {
                // A missing key gives 0 rather than defaultValue; a stored string such as "12"
                // converts to 12.
                ret = mParamJSONObject.getIntValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数节点（JSONArray）
     *
     * @param key          键
     * @param defaultValue 返回默认值：JSONArray
     * @return JSONArray类型参数值
     */
    public JSONArray getParamJsonArray(String key, JSONArray defaultValue) {
        JSONArray ret = defaultValue;
        if (key != null) {
            try {
                // A missing key returns null here, overriding defaultValue; getParamJsonObject and
                // getParamString behave the same way.
                ret = mParamJSONObject.getJSONArray(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数节点(JSONObject 类型)
     *
     * @param key          键
     * @param defaultValue 返回默认值：JSONObject
     * @return JSONObject类型参数值
     */
    public JSONObject getParamJsonObject(String key, JSONObject defaultValue) {
        JSONObject ret = defaultValue;
        if (key != null) {
            try {
                ret = mParamJSONObject.getJSONObject(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数节点（long类型）
     *
     * @param key          键
     * @param defaultValue 返回默认值
     * @return long类型参数值
     */
    public long getParamLong(String key, long defaultValue) {
        long ret = defaultValue;
        if (key != null) {
            try {
                // Same rule as getParamInt: a missing key gives 0L, not defaultValue.
                ret = mParamJSONObject.getLongValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数节点（String类型）
     *
     * @param key          名称
     * @param defaultValue 返回默认值为String类型
     * @return string类型
     */
    public String getParamString(String key, String defaultValue) {
        String ret = defaultValue;
        if (key != null) {
            try {
                ret = mParamJSONObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 初始化节点参数
     *
     * @param jsonParam json参数
     * @return 当前类对象
     */
    public JsonUtil initParam(JSONObject jsonParam) {
        if (jsonParam != null) {
            // A null argument keeps the current object, so new JsonUtil(null) still holds an empty
            // JSONObject.
            this.mParamJSONObject = jsonParam;
        }
        return this;
    }

    public JsonUtil(JSONObject jsonObject) {
        // The field initializer has already run, so initParam either replaces the fresh empty
        // object or leaves it in place.
        initParam(jsonObject);
    }
}
