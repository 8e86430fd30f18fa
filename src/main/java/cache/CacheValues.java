/*
 * Stores single strings and booleans through CacheManager by wrapping each in a JSONObject under
 * the key "data", e.g. putString("k","v") caches {"data":"v"}. The getters unwrap it and give null
 * or false when the entry or its "data" field is missing.
 */
package cache;

import com.alibaba.fastjson.JSONObject;

public class CacheValues {

	public static String getString(String key) {
		String result = null;
		JSONObject data = CacheManager.getInstance().get(key);
		if (data != null && data.containsKey("data")) {
			result = data.getString("data");
		}
		return result;
	}

	public static void putString(String key, String value) {
		JSONObject data = new JSONObject();
		data.put("data", value);
		CacheManager.getInstance().put(key, data);
	}

	public static boolean getBoolean(String key) {
		boolean result = false;
		JSONObject data = CacheManager.getInstance().get(key);
		if (data != null && data.containsKey("data")) {
			result = data.getBooleanValue("data");
		}
		return result;
	}

	public static void putBoolean(String key, boolean value) {
		JSONObject data = new JSONObject();
		data.put("data", value);
		CacheManager.getInstance().put(key, data);
	}

}
