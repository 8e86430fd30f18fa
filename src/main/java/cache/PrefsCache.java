/*
 * Persists values in the private SharedPreferences file "dp_cache_file", opened from SdkCore's
 * application context when getInstance is first called, so SdkCore must already hold its
 * application by then. All writes go through one shared editor and are committed synchronously on
 * the calling thread. String arrays and matrices are kept as JSON array text under a single key.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.SdkCore;
import com.calvario.sdk.util.StringUtil;

import java.util.Arrays;

import org.json.JSONArray;

public class PrefsCache {

	public static final String PREFS_NAME = "dp_cache_file";
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public PrefsCache() {
		prefs = SdkCore.getInstance().getApplication().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static PrefsCache getInstance() {
		return PrefsCacheHolder.INSTANCE;
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	/**
	 * A missing key reads as "[]" and gives an empty array; text that does not parse also leaves
	 * the empty array.
	 */
	public String[] getStringArray(String key) {
		String[] result = new String[]{};
		Arrays.fill(result, "");
		try {
			JSONArray array = new JSONArray(prefs.getString(key, "[]"));
			result = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Example: {"a","b"} is stored as the text ["a","b"]; a null array throws before anything is
	 * written.
	 */
	public void putStringArray(String key, String[] value) {
		JSONArray array = new JSONArray();
		for (String element : value) {
			array.put(element);
		}
		editor.putString(key, array.toString());
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Unlike the other methods, an empty key is rejected here and nothing is committed.
	 */
	public void remove(String key) {
		if (StringUtil.isEmpty(key)) {
			return;
		}
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Each row is read back as its JSON text and parsed again. If that fails partway, the result
	 * keeps its full length, with null rows from the failing index on.
	 */
	public String[][] getStringMatrix(String key) {
		String[][] result = {};
		try {
			JSONArray array = new JSONArray(prefs.getString(key, "[]"));
			result = new String[array.length()][];
			for (int i = 0; i < array.length(); i++) {
				JSONArray subarray = new JSONArray(array.getString(i));
				String[] row = new String[subarray.length()];
				for (int j = 0; j < subarray.length(); j++) {
					row[j] = subarray.getString(j);
				}
				result[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Example: {{"a"},{"b","c"}} is stored as [["a"],["b","c"]].
	 */
	public void putStringMatrix(String key, String[][] value) {
		JSONArray array = new JSONArray();
		for (String[] element : value) {
			JSONArray row = new JSONArray();
			for (String subelement : element) {
				row.put(subelement);
			}
			array.put(row);
		}
		editor.putString(key, array.toString());
		editor.commit();
	}

	public static class PrefsCacheHolder {
		public static PrefsCache INSTANCE = new PrefsCache();
	}

}
