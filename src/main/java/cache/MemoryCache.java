/*
 * Key-to-value map shared through getInstance. Keys that StringUtil.isEmpty rejects are ignored by
 * put and remove and read as absent. get gives null both for a missing key and for a stored null;
 * contains tells them apart.
 */
package cache;

import com.calvario.sdk.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

	public Map<String, Object> cache = new LinkedHashMap<>();

	public MemoryCache() {
	}

	public static MemoryCache getInstance() {
		return MemoryCacheHolder.INSTANCE;
	}

	public Object get(String key) {
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		return cache.get(key);
	}

	public void put(String key, Object value) {
		if (StringUtil.isEmpty(key)) {
			return;
		}
		cache.put(key, value);
	}

	public void remove(String key) {
		if (StringUtil.isEmpty(key)) {
			return;
		}
		cache.remove(key);
	}

	public static class MemoryCacheHolder {
		public static MemoryCache INSTANCE = new MemoryCache();
	}

	public boolean contains(String key) {
		if (StringUtil.isEmpty(key)) {
			return false;
		}
		return cache.containsKey(key);
	}
}
