package cache;

import com.alibaba.fastjson.JSONObject;

public class CacheManager {

	public CacheManager() {
	}

	public static CacheManager getInstance() {
		return CacheManagerHolder.INSTANCE;
	}

	/**
	 * A key present in memory is answered from memory even when its value is null. Disk reads
	 * never refill memory.
	 */
	public JSONObject get(String key) {
		JSONObject result = null;
		boolean contains = MemoryCache.getInstance().contains(key);
		if (contains) {
			result = getMemory(key);
		} else {
			result = getDisk(key);
		}
		return result;
	}

	public void put(String key, JSONObject value) {
		// Memory is written first, so it holds the value even if the disk write fails.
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
			result = (JSONObject) MemoryCache.getInstance().get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void putMemory(String key, JSONObject value) {
		MemoryCache.getInstance().put(key, value);
	}

	public void removeMemory(String key) {
		MemoryCache.getInstance().remove(key);
	}

	public JSONObject getDisk(String key) {
		String data = PrefsCache.getInstance().getString(key, null);
		// Returns null when the key is absent or the stored text fails to parse.
		return JsonWrapper.parseObject(data, JSONObject.class);
	}

	public void putDisk(String key, JSONObject value) {
		String data = JsonWrapper.toJson(value);
		PrefsCache.getInstance().putString(key, data);
	}

	public void removeDisk(String key) {
		PrefsCache.getInstance().remove(key);
	}

	public static class CacheManagerHolder {
		public static CacheManager INSTANCE = new CacheManager();
	}

}
