/*
 * Wraps Android SharedPreferences with one static in-process HashMap cache. Each put writes the
 * file with commit() and, only if no exception is thrown, mirrors the value into the cache. Typed
 * getters return a cached value of the matching boxed type before reading the file. Writes and
 * reads are each attempted twice, printing the stack trace of a failed attempt, and a getter whose
 * attempts both throw returns 0, false, null or the caller's default. The multi-process pair uses
 * its own file but the same cache map, and the remove methods drop cache entries before editing
 * the file.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 数据存储:
 * 非多进程环境默认使用: SharedPreferences+cache
 * 多进程环境使用: SharedPreferences+cache  getMultiProcessString() , putMultiProcessString()
 */

public class SharedDataStore {

    /**
     * File name of the single-process store used by the typed getters and setters, the remove
     * methods and contains2.
     */
    public static final String storeName = "HdSharedDataStore";
    /**
     * Separate file used only by getMultiProcessString and putMultiProcessString, both opening it
     * in MODE_MULTI_PROCESS.
     */
    public static final String multiProcessStoreName = "HdMultiProSharedDataStore";

    /**
     * Store name used for the second write attempt in putString2.
     */
    public static final String storeNameAlias = "HdSharedDataStore";
    public static final String multiProcessStoreNameAlias = "HdMultiProSharedDataStore";


    /**
     * Keyed by preference key alone, with no store name, so the single-process and multi-process
     * stores share one entry per key; values keep their boxed type, which is what the typed
     * getters test with instanceof.
     */
    public static HashMap<String, Object> cache = new HashMap<>();


    public static boolean putString2(Context context, String key, String value) {
        try {
            // commit() writes synchronously, but its boolean result is ignored, so only an
            // exception leads to the second attempt and a false return.
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .commit();

            // Cached only after the write call returns, so a write that throws leaves the cache
            // unchanged.
            cache.put(key, value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            context.getSharedPreferences(storeNameAlias, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .commit();

            cache.put(key, value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean putBoolean2(Context context, String key, boolean value) {
        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .commit();

            // Cached as a Boolean, the type that getBoolean2 and getBooleanOrFalse check for.
            cache.put(key, value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .commit();

            cache.put(key, value);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * A cache hit counts only when the stored object is a Float; any other type under the key
     * falls through to the file. If the file holds a non-float under the key, getFloat throws
     * ClassCastException, both attempts fail and 0 is returned. A missing key also yields 0, and
     * the value read is not cached.
     */
    public static float getFloat2(Context context, String key) {

        Object object = cache.get(key);
        if (object != null && object instanceof Float) {
            return (Float) object;
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getFloat(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getFloat(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Same cache-then-file order as getFloat2; the file value is returned without being cached, so
     * each cache miss reads the preferences again.
     */
    public static int getInt2(Context context, String key) {

        Object object = cache.get(key);
        if (object != null && object instanceof Integer) {
            return (Integer) object;
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * A key written by putInt2 is cached as an Integer, so it fails the Long check here, and
     * getLong on an int entry throws ClassCastException, so the result ends up 0.
     */
    public static long getLong2(Context context, String key) {

        Object object = cache.get(key);
        if (object != null && object instanceof Long) {
            return (Long) object;
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Returns null when the file has no such key or when both reads throw; a non-null value read
     * from the file is cached.
     */
    public static String getString2(Context context, String key) {

        Object object = cache.get(key);
        if (object != null && object instanceof String) {
            String string = (String) object;
            if (TextUtils.isEmpty(string)) {
                return string;
            }
        }

        try {
            // A missing key is not cached, so contains2 does not report it afterwards.
            String string = context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getString(key, null);
            if (string != null) {
                cache.put(key, string);
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String string = context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getString(key, null);
            if (string != null) {
                cache.put(key, string);
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getMultiProcessString(Context context, String key) {
        Object object = cache.get(key);
        if (object != null && object instanceof String) {
            String string = (String) object;
            if (TextUtils.isEmpty(string)) {
                return string;
            }
        }

        try {
            // MODE_MULTI_PROCESS makes getSharedPreferences check the file for changes made by
            // other processes even if it is already loaded.
            String string = context.getSharedPreferences(multiProcessStoreName, Context.MODE_MULTI_PROCESS).getString(key, null);
            // Stored even when null, unlike in getString2, so the cache then holds a null entry
            // for the key and remove2's containsKey check sees it.
            cache.put(key, string);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String string = context.getSharedPreferences(multiProcessStoreName, Context.MODE_MULTI_PROCESS).getString(key, null);
            cache.put(key, string);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The cache entry goes first, then the file; an exception while editing the file is caught
     * without a trace, leaving the file value for the next cache miss to read back.
     */
    public static void remove2(Context context, String key) {
        if (cache != null && cache.containsKey(key)) {
            cache.remove(key);
        }

        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().remove(key).commit();
        } catch (Exception e) {
        }
    }


    /**
     * defaultValue applies when neither the cache nor the file has the key, and when both reads
     * throw.
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        Object object = cache.get(key);
        if (object != null && object instanceof Boolean) {
            return (Boolean) object;
        }


        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Same lookup as getBoolean2, with false as the default for a missing key or for two failed
     * reads.
     */
    public static boolean getBooleanOrFalse(Context context, String key) {
        Object object = cache.get(key);
        if (object != null && object instanceof Boolean) {
            return (Boolean) object;
        }


        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean putFloat2(Context context, String key, float value) {

        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
            // Boxed as a Float in the cache, the type getFloat2's instanceof check expects.
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    public static boolean putMultiProcessString(Context context, String key, String value) {

        try {
            // Writes only the multi-process file, but caches into the same map as the
            // single-process methods, so both stores share one cache entry for this key.
            context.getSharedPreferences(multiProcessStoreName, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            context.getSharedPreferences(multiProcessStoreName, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean putLong2(Context context, String key, long value) {

        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
            // Boxed as a Long; an int value written with putInt2 under the same key would be
            // cached as an Integer instead.
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean putInt2(Context context, String key, int value) {

        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
            // Boxed as an Integer in the cache, which the checks in getLong2 and getFloat2 don't
            // accept.
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
            cache.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }


    public static boolean contains2(Context context, String key) {

        // The file decides, whatever the cache holds: the cache also keeps multi-process store
        // keys. The file read is not wrapped, so its exceptions reach the caller.
        return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).contains(key);
    }


    public static void removeAll(Context context, String... keys) {
        // A null varargs array returns at once; an empty one still commits an editor that holds no
        // changes.
        if (keys == null) {
            return;
        }

        int length = keys.length;

        // All removals go into one editor and a single commit, so the keys leave the file
        // together; cache entries are dropped while the loop runs, before that commit, and any
        // exception is caught without a trace.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit();
            for (int i = 0; i < length; i++) {
                if (cache != null && cache.containsKey(keys[i])) {
                    cache.remove(keys[i]);
                }
                editor.remove(keys[i]);
            }
            editor.commit();
        } catch (Exception e) {
        }

    }


}
