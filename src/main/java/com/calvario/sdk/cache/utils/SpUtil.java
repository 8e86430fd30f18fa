/*
 * Wraps one SharedPreferences file, named by FILE_NAME and opened from HDCacheConfig's context, as
 * a process-wide singleton with typed getters and setters. Every put goes through a single shared
 * Editor and calls commit, so the write is stored before the method returns. String arrays and
 * matrices are saved as JSON text and parsed back. If the context can't be obtained when the
 * singleton is built, both fields stay null: puts do nothing, scalar getters return their
 * defaults, and the array getters return empty arrays.
 */
package com.calvario.sdk.cache.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvario.sdk.cache.HDCacheConfig;

import java.util.Arrays;

import org.json.JSONArray;

public class SpUtil {

    public static final String FILE_NAME = "dp_cache_file";

    public SharedPreferences mSharedPreferences;

    public SharedPreferences.Editor mEditor;

    /**
     * INSTANCE is built when InstanceHolder is first loaded, so the null branch only runs after
     * INSTANCE has been cleared. HDCacheConfig must already hold a context at the first call.
     */
    public static SpUtil getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (SpUtil.class) {
                InstanceHolder.INSTANCE = new SpUtil();
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private SpUtil() {
        try {
            // Any failure here is printed and the object is kept with null fields; it is not
            // retried on later calls.
            mSharedPreferences = HDCacheConfig.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // This one editor is reused for every write, and each put method commits before
            // returning, so no edits stay pending between calls.
            mEditor = mSharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearKey(String key) {
        if (mEditor == null) return;
        if (TextUtils.isEmpty(key)) return;
        mEditor.remove(key);
        // commit() writes synchronously, so a caller on the main thread blocks until the write
        // finishes.
        mEditor.commit();
    }


    public boolean containsKey(String key) {
        if (mSharedPreferences == null) return false;
        return mSharedPreferences.contains(key);
    }

    public void putLong(String key, long value) {
        if (mEditor == null) return;
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * Both values go into one commit, so they are saved together; the four-pair overload does the
     * same for four values.
     */
    public void putLong(String key1, long value1, String key2, long value2) {
        if (mEditor == null) return;
        mEditor.putLong(key1, value1);
        mEditor.putLong(key2, value2);
        mEditor.commit();
    }

    public void putLong(String key1, long value1, String key2, long value2, String key3, long value3, String key4, long value4) {
        if (mEditor == null) return;
        mEditor.putLong(key1, value1);
        mEditor.putLong(key2, value2);
        mEditor.putLong(key3, value3);
        mEditor.putLong(key4, value4);
        mEditor.commit();
    }

    public long getLong(String key, long defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null) return defaultValue;
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public String[] getStringArray(String key) {
        // Starts empty, so null preferences or unparsable text give a zero-length array and never
        // null.
        String[] arrays = new String[]{};
        Arrays.fill(arrays, "");
        try {
            // The default "[]" makes an absent key parse to an empty array. If one element can't
            // be read, the loop stops and the sized array is returned with nulls after that point.
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            arrays = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                arrays[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrays;
    }

    public String[][] getStringMatrix(String key) {
        String[][] array = new String[][]{};
        try {
            // Stored as nested JSON, e.g. {{"a","b"},{"c"}} becomes [["a","b"],["c"]]. Each row is
            // re-parsed from its string form, and rows after a failed one stay null.
            JSONArray jsonArray2 = new JSONArray(mSharedPreferences.getString(key, "[]"));
            array = new String[jsonArray2.length()][];
            for (int j = 0; j < jsonArray2.length(); j++) {
                JSONArray jsonArray1 = new JSONArray(jsonArray2.getString(j));
                String[] arrays = new String[jsonArray1.length()];
                for (int i = 0; i < jsonArray1.length(); i++) {
                    arrays[i] = jsonArray1.getString(i);
                }
                array[j] = arrays;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public void putBoolean(String key, boolean value) {
        if (mEditor == null) return;
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void putString(String key, String value) {
        if (mEditor == null) return;
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void putInt(String key, int value) {
        if (mEditor == null) return;
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void putStringArray(String key, String[] strings) {
        if (mEditor == null) return;
        JSONArray jsonArray = new JSONArray();
        // A null strings array throws NullPointerException here, after the editor check, and
        // nothing is written. putStringMatrix behaves the same for a null matrix or row.
        for (String string : strings) {
            jsonArray.put(string);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    public void putStringMatrix(String key, String[][] array) {
        if (mEditor == null) return;
        JSONArray jsonArray2 = new JSONArray();
        for (String[] strings : array) {
            JSONArray jsonArray1 = new JSONArray();
            for (String string : strings) {
                jsonArray1.put(string);
            }
            jsonArray2.put(jsonArray1);
        }
        mEditor.putString(key, jsonArray2.toString());
        mEditor.commit();
    }

    /**
     * INSTANCE is public and not final, so it can be replaced or set to null; getInstance then
     * builds a new one.
     */
    public static class InstanceHolder {
        /**
         * Created on class load, which reads HDCacheConfig's context at that moment.
         */
        public static SpUtil INSTANCE = new SpUtil();
    }

}
