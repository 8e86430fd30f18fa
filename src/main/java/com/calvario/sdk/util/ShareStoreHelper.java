/*
 * Persists key/value pairs in Android SharedPreferences files and mirrors written values in the
 * static cacheDataMap, which every method shares and which is keyed only by the key string, not by
 * file. Each put method commits to the file first and caches the value only if no exception was
 * thrown, retrying the same call once after a failure. The boolean, int, float and long getters
 * take a cached value only when it has the expected boxed type; otherwise they read the file. Only
 * the two string getters store what they read back into the map. Removal clears the map entry
 * before editing the file.
 */
package com.calvario.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * SharedPreferences helper backed by an in-memory cache
 */
public class ShareStoreHelper {

    /**
     * 数据缓存Map
     */

    public static HashMap<String, Object> cacheDataMap = new HashMap<String, Object>();

    /**
     * Name of the file used by every method here except the two MultiProcess ones.
     */
    public static final String SHARE_DATA_STORE = "HdSharedDataStore";
    /**
     * Holds the same string as SHARE_DATA_STORE, so both names select the same preferences file.
     */
    public static final String SETTING_INFOS = "HdSharedDataStore";
    /**
     * The file that getStringMultiProcess and putStringMultiProcess read and write.
     */
    public static final String MULTI_PROCESS_SHARE_DATA_STORE = "HdMultiProSharedDataStore";
    /**
     * Same string as MULTI_PROCESS_SHARE_DATA_STORE.
     */
    public static final String MULTI_PROCESS_SETTING_INFOS = "HdMultiProSharedDataStore";

    /**
     * Returns true once commit has run without throwing. The boolean that commit returns is not
     * checked, so a commit that reports failure still yields true and still updates the cache.
     */
    public static boolean putString(Context context, String key, String value) {
        try {
            // commit writes synchronously on the calling thread before the cache is touched, so
            // the map never receives a value whose write threw.
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
            cacheDataMap.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // The second attempt repeats the first call unchanged; a failure here is only printed.
            try {
                context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
                cacheDataMap.put(key, value);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reached only when both attempts threw; the cache keeps whatever it held before.
        return false;
    }

    /**
     * Returns null when the key is absent or both file reads throw. A value read from the file is
     * put into the cache, including null for a missing key.
     */
    public static String getString(Context context, String key) {

        //Determine if there is cached data
        if (cacheDataMap != null && cacheDataMap.containsKey(key)) {
            Object obj = cacheDataMap.get(key);

            if (obj != null && obj instanceof String) {
                String objString = (String) obj;

                if (TextUtils.isEmpty(objString)) {
                    return objString;
                }
            }
        }

        //Data is not cached, get data from SP
        try {

            SharedPreferences settings = context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE);

            // null is the default for a missing key and is cached as an entry with a null value,
            // so containsKey(key) becomes true for that key afterwards.
            String returnValue = settings.getString(key, null);
            //Cache
            cacheDataMap.put(key, returnValue);

            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
            // Retry of the same read; if it throws too, the method falls through to return null.
            try {
                SharedPreferences settings = context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE);
                String returnValue = settings.getString(key, null);

                //Cache
                cacheDataMap.put(key, returnValue);
                return returnValue;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same write-then-cache pattern as putString; the map receives a boxed Boolean, which
     * getBoolean accepts.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {

        try {
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
            cacheDataMap.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
                cacheDataMap.put(key, value);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A cached entry is used only if it is a Boolean. An entry of another type, or a null left by
     * getString, falls through to the file, and the value read there is not cached.
     */
    public static boolean getBoolean(Context context, String key) {
        //Determine if there is cached data
        Object obj = cacheDataMap.get(key);

        if (obj != null && obj instanceof Boolean) {
            return (Boolean) obj;
        }

        //Data is not cached, get data from SP
        try {

            // A missing key gives false. If the file holds this key with a non-boolean value,
            // SharedPreferences throws ClassCastException, which is caught; a key stored by putInt
            // therefore ends in false.
            return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getBoolean(key, false);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getBoolean(key, false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * defValue is returned both for a missing key and when both reads throw.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        //Determine if there is cached data
        Object obj = cacheDataMap.get(key);

        if (obj != null && obj instanceof Boolean) {
            return (Boolean) obj;
        }

        //Data is not cached, get data from SP
        try {

            return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getBoolean(key, defValue);

        } catch (Exception e) {
            e.printStackTrace();

            try {
                return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getBoolean(key, defValue);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * Caches a boxed Integer; a later getLong or getFloat on the same key skips that entry because
     * its type differs.
     */
    public static boolean putInt(Context context, String key, int value) {

        try {
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
            cacheDataMap.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
                cacheDataMap.put(key, value);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A cache hit needs an Integer. Otherwise the file is read with default 0, and 0 is also the
     * result if both reads throw.
     */
    public static int getInt(Context context, String key) {
        //Determine if there is cached data
        Object obj = cacheDataMap.get(key);

        if (obj != null && obj instanceof Integer) {
            return (Integer) obj;
        }

        //Data is not cached, get data from SP
        try {

            return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getInt(key, 0);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getInt(key, 0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Caches a boxed Float, the only type getFloat takes from the map.
     */
    public static boolean putFloat(Context context, String key, float value) {

        try {
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
            cacheDataMap.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
                cacheDataMap.put(key, value);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public static float getFloat(Context context, String key) {
        //Determine if there is cached data
        Object obj = cacheDataMap.get(key);

        if (obj != null && obj instanceof Float) {
            return (Float) obj;
        }

        //Data is not cached, get data from SP
        try {

            // The int literal 0 widens to 0f as the default for a missing key.
            return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getFloat(key, 0);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getFloat(key, 0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Caches a boxed Long; getInt on the same key will not take it from the map.
     */
    public static boolean putLong(Context context, String key, long value) {

        try {
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
            cacheDataMap.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
                cacheDataMap.put(key, value);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }


    /**
     * A cache hit needs a Long, such as one stored by putLong; otherwise the file is read with
     * default 0L.
     */
    public static long getLong(Context context, String key) {
        //Determine if there is cached data
        Object obj = cacheDataMap.get(key);

        if (obj != null && obj instanceof Long) {
            return (Long) obj;
        }

        //Data is not cached, get data from SP
        try {

            return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getLong(key, 0L);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).getLong(key, 0L);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0l;
    }

    /**
     * The file decides the result, whether or not the cache holds the key. Unlike the other methods
     * there is no try/catch, so an exception from getSharedPreferences reaches the caller.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE);
        if (cacheDataMap != null && cacheDataMap.containsKey(key)) {
            return settings.contains(key);
        }
        return settings.contains(key);
    }

    /**
     * Clears the cached entry before the file so the map cannot keep serving the old value. Any
     * exception from the file edit is swallowed and the method returns normally.
     */
    public static void remove(Context context, String key) {

        if (cacheDataMap != null && cacheDataMap.containsKey(key)) {
            cacheDataMap.remove(key);
        }

        try {
            context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit().remove(key).commit();

        } catch (Exception e) {
            //NOOP Exception handling
        }
    }

    /**
     * Removes all given keys through one Editor, so the file changes in a single commit. A null
     * array returns at once; an empty array commits an edit with no changes.
     */
    public static void removeMore(Context context, String... keys) {
        if (null == keys) {
            return;
        }
        int length = keys.length;
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(SHARE_DATA_STORE, Context.MODE_PRIVATE).edit();
            // Each key leaves the map immediately, while the file removals are only queued on the
            // editor until commit runs.
            for (int i = 0; i < length; i++) {
                if (cacheDataMap != null && cacheDataMap.containsKey(keys[i])) {
                    cacheDataMap.remove(keys[i]);
                }
                edit.remove(keys[i]);
            }
            // If getSharedPreferences or commit throws, the exception is swallowed; map entries
            // cleared before that point stay cleared.
            edit.commit();

        } catch (Exception e) {
            //NOOP Exception handling
        }
    }


    /**
     * Same cache-then-file flow as getString but reads the multi-process file. The value read is
     * cached in the same map under the bare key.
     */
    public static String getStringMultiProcess(Context context, String key) {

        //Determine if there is cached data
        if (cacheDataMap != null && cacheDataMap.containsKey(key)) {
            Object obj = cacheDataMap.get(key);

            if (obj != null && obj instanceof String) {
                String objString = (String) obj;

                if (TextUtils.isEmpty(objString)) {
                    return objString;
                }
            }
        }

        //Data is not cached, get data from SP
        try {

            // MODE_MULTI_PROCESS asks the platform to reload the file when another process has
            // changed it since it was loaded.
            SharedPreferences settings = context.getSharedPreferences(MULTI_PROCESS_SHARE_DATA_STORE, Context.MODE_MULTI_PROCESS);

            String returnValue = settings.getString(key, null);
            //Cache
            cacheDataMap.put(key, returnValue);

            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                SharedPreferences settings = context.getSharedPreferences(MULTI_PROCESS_SHARE_DATA_STORE, Context.MODE_MULTI_PROCESS);
                String returnValue = settings.getString(key, null);

                //Cache
                cacheDataMap.put(key, returnValue);
                return returnValue;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same write-then-cache flow as putString, aimed at the multi-process file; the cached value
     * shares the map with single-process keys.
     */
    public static boolean putStringMultiProcess(Context context, String key, String value) {
        try {
            context.getSharedPreferences(MULTI_PROCESS_SHARE_DATA_STORE, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
            cacheDataMap.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                context.getSharedPreferences(MULTI_PROCESS_SHARE_DATA_STORE, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
                cacheDataMap.put(key, value);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }


}
