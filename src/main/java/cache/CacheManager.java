/*
 * Two-level JSON cache. get returns MemoryUtil's in-memory value when it holds the key; otherwise
 * it parses the text SpUtil keeps under that key. put and remove act on both stores, memory first,
 * and one shared instance comes from getInstance.
 */
package cache;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.util.cache.MemoryUtil;
import com.calvario.sdk.util.cache.SpUtil;

/**
 * Keeps its entries in the same memory map and SharedPreferences file as CacheSdk, so either side
 * reads what the other wrote.
 */
public class CacheManager {

	public CacheManager() {
	}

	public static CacheManager getInstance() {
		return CacheManagerHolder.INSTANCE;
	}

	public JSONObject get(String key) {
		JSONObject result = null;
		// A disk hit is not copied into memory, so a key that is only on disk is read and parsed
		// again on every call.
		boolean contains = MemoryUtil.getInstance().exist(key);
		if (contains) {
			result = getMemory(key);
		} else {
			result = getDisk(key);
		}
		return result;
	}

	public void put(String key, JSONObject value) {
		putMemory(key, value);
		putDisk(key, value);
	}

	public void remove(String key) {
		removeMemory(key);
		removeDisk(key);
	}

	public JSONObject getMemory(String key) {
		JSONObject result = null;
		try {
			// A stored value that is not a JSONObject fails the cast and gives null.
			result = (JSONObject) MemoryUtil.getInstance().get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void putMemory(String key, JSONObject value) {
		MemoryUtil.getInstance().save(key, value);
	}

	public void removeMemory(String key) {
		MemoryUtil.getInstance().remove(key);
	}

	public JSONObject getDisk(String key) {
		String data = SpUtil.getInstance().getString(key, null);
		return JsonWrapper.parseObject(data, JSONObject.class);
	}

	public void putDisk(String key, JSONObject value) {
		String data = JsonWrapper.toJson(value);
		SpUtil.getInstance().putString(key, data);
	}

	public void removeDisk(String key) {
		SpUtil.getInstance().clearKey(key);
	}

	public static class CacheManagerHolder {
		public static CacheManager INSTANCE = new CacheManager();
	}

}
