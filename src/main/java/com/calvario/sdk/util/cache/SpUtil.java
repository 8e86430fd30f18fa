/*
 * Wraps one private SharedPreferences file, named by FILE_NAME, as a process singleton with typed
 * get and put methods, and stores string arrays and matrices as JSON array text. The constructor
 * reaches the file through HDBaseConfig's application context. If that fails, both fields stay
 * null, and most methods quietly return defaults or skip writes. Every put and clearKey commits at
 * once through one shared Editor, so the write is finished when the method returns.
 */
package com.calvario.sdk.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.StringUtil;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * Sp文件缓存文件
 */
public class SpUtil {

    /**
     * Changing this name points the cache at a new, empty preferences file, and data in the old
     * file is no longer read.
     */
    public static final String FILE_NAME = "dp_cache_file";

    /**
     * 创建SharedPreferences
     */
    public SharedPreferences mSharedPreferences;

    /**
     * 创建编辑器
     */
    public SharedPreferences.Editor mEditor;

    public static class InstanceHolder {
        public static SpUtil INSTANCE = new SpUtil();
    }

    public static SpUtil getInstance() {
        // INSTANCE is normally set when InstanceHolder loads; this branch runs only if the public
        // field was set to null, and it builds a fresh instance.
        if (InstanceHolder.INSTANCE == null) {
            synchronized (SpUtil.class) {
                InstanceHolder.INSTANCE = new SpUtil();
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private SpUtil() {
        try {
            // HDBaseConfig must hold an application before the first getInstance call; otherwise
            // the caught exception leaves both fields null, and this instance stays inert for as
            // long as the holder keeps it.
            mSharedPreferences = HDBaseConfig.getInstance().getApplication().getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除键
     *
     * @param key 键
     */
    public void clearKey(String key) {
        if (mEditor == null) return;
        // Keys rejected by StringUtil.isTrimEmptyOrNull are not removed.
        if(StringUtil.isTrimEmptyOrNull(key)) return;
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * 存在键
     *
     * @param key 键
     * @return 返回结果布尔
     */
    public boolean containsKey(String key) {
        if (mSharedPreferences == null) return false;
        return mSharedPreferences.contains(key);
    }

    /**
     * 获取参数布尔
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 布尔参数值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 获取参数整型
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 整型参数值
     */
    public int getInt(String key, int defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 获取参数长整型
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 长整型参数值
     */
    public long getLong(String key, long defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 获取字符串
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 字符串参数值
     */
    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * 读取以JSON数组存储的字符串数组配置信息
     *
     * @param key   键
     * @return 字符串数组
     */
    public String[] getStringArray(String key) {
        String[] ret = new String[0];
        Arrays.fill(ret, "");
        try {
            // There is no null check on mSharedPreferences: if it is null, the
            // NullPointerException is caught below and the empty array is returned. A missing key
            // reads as "[]", which also gives an empty array.
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            // If reading an element throws after this allocation, the partly filled array is
            // returned, with null in the unread slots.
            ret = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                ret[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 读取以JSON数组存储的字符串矩阵配置信息
     *
     * @param key   键
     * @return 字符串矩阵
     */
    public String[][] getStringMatrix(String key) {
        String ret[][] = new String[0][];
        try {
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            // Example: stored text [["a","b"],["c"]] gives a two-row jagged matrix
            // {{"a","b"},{"c"}}.
            ret = new String[jsonArray.length()][];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each row is read back as its own JSON text and parsed again as a separate array.
                JSONArray jsonArray1 = new JSONArray(jsonArray.getString(i));
                String temp[] = new String[jsonArray1.length()];
                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    temp[i1] = jsonArray1.getString(i1);
                }
                ret[i] = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 存入布尔参数值
     *
     * @param key   键
     * @param value 字布尔参数值
     */
    public void putBoolean(String key, boolean value) {
        if (mEditor == null) return;
        mEditor.putBoolean(key, value);
        // commit blocks the calling thread until the write is done, and its boolean result is
        // ignored.
        mEditor.commit();
    }

    /**
     * 存入整型参数值
     *
     * @param key   键
     * @param value 整型参数值
     */
    public void putInt(String key, int value) {
        if (mEditor == null) return;
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 存入长整型参数值
     *
     * @param key   键
     * @param value 长整型参数值
     */
    public void putLong(String key, long value) {
        if (mEditor == null) return;
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 存入字符串
     *
     * @param key   键
     * @param value 字符串参数
     */
    public void putString(String key, String value) {
        if (mEditor == null) return;
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 存入字符串数组配置信息
     *
     * @param key   键
     * @param value 字符串数组参数值
     */
    public void putStringArray(String key, String[] value) {
        if (mEditor == null) return;
        JSONArray jsonArray = new JSONArray();
        // value must not be null; a null array throws NullPointerException here, outside any try
        // block.
        for (String val : value) {
            jsonArray.put(val);
        }
        // Stored as text such as ["a","b"], the form that getStringArray parses.
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    /**
     * 存入字符串矩阵配置信息
     *
     * @param key   键
     * @param value 字符串矩阵参数值
     */
    public void putStringMatrix(String key, String[][] value) {
        if (mEditor == null) return;
        JSONArray jsonArray = new JSONArray();
        for (String[] temp : value) {
            JSONArray jsonArray1 = new JSONArray();
            for (String val : temp) {
                jsonArray1.put(val);
            }
            // Each row is nested as its own JSONArray, so rows may differ in length;
            // getStringMatrix reverses this step.
            jsonArray.put(jsonArray1);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

}
