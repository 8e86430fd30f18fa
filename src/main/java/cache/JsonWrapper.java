/*
 * Wraps a fastjson JSONObject with typed getters and chainable setters that catch and print any
 * exception instead of throwing. Static helpers convert between JSONObject, Bundle, Map and JSON
 * text. Each getter falls back to its default only when the key is null or the read throws. The
 * static parse, toJson and parseObject helpers return null on failure, and CacheManager's disk
 * methods pass that null on.
 */
package cache;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JsonWrapper {

	/**
	 * Public and reassignable from outside; the constructors and setJson never leave it null, but
	 * direct assignment can.
	 */
	public JSONObject json;

	public JsonWrapper() {
		json = new JSONObject();
	}

	public JsonWrapper(JSONObject json) {
		this();
		setJson(json);
	}

	/**
	 * Null is ignored, so the wrapper keeps its current object instead of losing it.
	 */
	public JsonWrapper setJson(JSONObject json) {
		if (json != null) this.json = json;
		return this;
	}

	/**
	 * A missing key is not an error: fastjson returns null here, so def is returned only for a
	 * null key or an exception.
	 */
	public String getString(String key, String def) {
		String result = def;
		if (key != null) {
			try {
				result = json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Null keys and null values are both skipped, while the primitive setters below skip only a
	 * null key.
	 */
	public JsonWrapper putString(String key, String value) {
		if (key != null && value != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * For a missing key fastjson's getBooleanValue returns false, not def; the other primitive
	 * getters likewise return zero.
	 */
	public boolean getBoolean(String key, boolean def) {
		boolean result = def;
		if (key != null) {
			try {
				result = json.getBooleanValue(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putBoolean(String key, boolean value) {
		if (key != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public double getDouble(String key, double def) {
		double result = def;
		if (key != null) {
			try {
				result = json.getDoubleValue(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putDouble(String key, double value) {
		if (key != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public int getInt(String key, int def) {
		int result = def;
		if (key != null) {
			try {
				result = json.getIntValue(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putInt(String key, int value) {
		if (key != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public long getLong(String key, long def) {
		long result = def;
		if (key != null) {
			try {
				result = json.getLongValue(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putLong(String key, long value) {
		if (key != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public JSONObject getJSONObject(String key, JSONObject def) {
		JSONObject result = def;
		if (key != null) {
			try {
				result = json.getJSONObject(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putJSONObject(String key, JSONObject value) {
		if (key != null && value != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public JSONArray getJSONArray(String key, JSONArray def) {
		JSONArray result = def;
		if (key != null) {
			try {
				result = json.getJSONArray(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public JsonWrapper putJSONArray(String key, JSONArray value) {
		if (key != null && value != null) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public String toJsonString() {
		String result = null;
		if (json != null) {
			result = json.toString();
		}
		return result;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Every value is stored as a string through getString, so a nested object or array becomes its
	 * JSON text and a number its decimal text.
	 */
	public static Bundle toBundle(JSONObject json) {
		Bundle result = new Bundle();
		if (json != null) {
			Set<String> keys = json.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					result.putString(key, json.getString(key));
				}
			}
		}
		return result;
	}

	/**
	 * Copies each Bundle value as is, without string conversion, so this is not the exact inverse
	 * of toBundle: a number that toBundle turned into text comes back as text.
	 */
	public static JSONObject fromBundle(Bundle bundle) {
		JSONObject result = new JSONObject();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					result.put(key, bundle.get(key));
				}
			}
		}
		return result;
	}

	public static JSONObject parse(String text) {
		JSONObject result = null;
		try {
			result = JSON.parseObject(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The LinkedHashMap keeps the order in which the JSONObject iterates its keys; values are
	 * converted to strings as in toBundle.
	 */
	public static Map<String, String> toMap(JSONObject json) {
		Map<String, String> result = new LinkedHashMap<>();
		if (json != null) {
			Set<String> keys = json.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					result.put(key, json.getString(key));
				}
			}
		}
		return result;
	}

	public static String toJson(Object object) {
		String result = null;
		try {
			result = JSON.toJSONString(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static <T> T parseObject(String text, Class<T> clazz) {
		T result = null;
		try {
			result = JSON.parseObject(text, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
