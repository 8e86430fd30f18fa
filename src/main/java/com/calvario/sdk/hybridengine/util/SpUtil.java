/*
 * Wraps one private SharedPreferences file, opened through the SdkCore application, with typed
 * getters and setters; arrays and matrices are stored as JSON array strings. A single Editor
 * created in the constructor is reused, and each write commits at once. getInstance returns the
 * shared instance, built when its holder class first loads, which needs SdkCore's application to
 * be available by then.
 */
package com.calvario.sdk.hybridengine.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.json.JSONArray;

import sdk.core.SdkCore;

/**
 * SharePrefrence封装
 */

public class SpUtil {

    public static final String FILE_NAME = "dp_cache_file";

    public SharedPreferences mSharedPreferences;

    public SharedPreferences.Editor mEditor;

    public SpUtil() {
        mSharedPreferences = SdkCore.getInstance()
                .getApplication()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static SpUtil getInstance() {
        return SpUtilHolder.instance;
    }

    public static class SpUtilHolder {

        public static SpUtil instance = new SpUtil();
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        // commit writes on the calling thread and blocks until done; its boolean result is
        // ignored.
        mEditor.commit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void putStringArray(String key, String[] stringArray) {
        // Example: {"a","b"} is stored as the string ["a","b"].
        JSONArray jsonArray = new JSONArray();
        for (String str : stringArray) {
            jsonArray.put(str);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    public void putStringMatrix(String key, String[][] strings) {
        JSONArray jsonArray = new JSONArray();
        // Each row becomes a nested array, so {{"a"},{"b","c"}} is stored as [["a"],["b","c"]];
        // rows may differ in length.
        for (String[] strings1 : strings) {
            JSONArray jsonArray1 = new JSONArray();
            for (String str : strings1) {
                jsonArray1.put(str);
            }
            jsonArray.put(jsonArray1);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key stored with a different type throws ClassCastException from
        // SharedPreferences.
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public String[] getStringArray(String key) {
        String[] stringArray = new String[0];
        Arrays.fill(stringArray, "");
        try {
            // A missing key reads as "[]", giving an empty array; if the stored value cannot be
            // parsed, the exception is caught and the empty array is returned.
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            stringArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                stringArray[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArray;
    }

    public String[][] getStringMatrix(String key) {
        String[][] stringMatrix = new String[0][];
        try {
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            stringMatrix = new String[jsonArray.length()][];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read back as text and parsed again to form its own row; if an
                // element fails to parse, the read stops there and the matrix is returned with the
                // rows filled so far and the rest left null.
                JSONArray jsonArray1 = new JSONArray(jsonArray.getString(i));
                String[] stringArray = new String[jsonArray1.length()];
                for (int j = 0; j < jsonArray1.length(); j++) {
                    stringArray[j] = jsonArray1.getString(j);
                }
                stringMatrix[i] = stringArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringMatrix;
    }

    public void clearKey(String key) {
        // Keys rejected by StringUtil.isTrimEmptyOrNull are ignored here, although the put methods
        // accept any key.
        if (StringUtil.isTrimEmptyOrNull(key)) {
            return;
        }
        mEditor.remove(key);
        mEditor.commit();
    }

    public boolean containsKey(String key) {
        return mSharedPreferences.contains(key);
    }
}
