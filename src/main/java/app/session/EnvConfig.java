package app.session;

import cache.CacheManager;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;

public class EnvConfig {

	public static void saveEnv(HDEnv env) {
		if (env == null) {
			return;
		}
		// All keys share one cached "hdData" object. Reading it first keeps the other keys when
		// one is written, and a missing object starts empty.
		JSONObject json = CacheManager.getInstance().get("hdData");
		if (json == null) {
			json = new JSONObject();
		}
		json.put("hdEnv", env.getEnvType());
		CacheManager.getInstance().put("hdData", json);
	}

	public static void saveWeexUrl(String url) {
		JSONObject json = CacheManager.getInstance().get("hdData");
		if (json == null) {
			json = new JSONObject();
		}
		json.put("weexUrl", url);
		// Saving a custom URL also switches the stored environment to TEST.
		json.put("hdEnv", HDEnv.TEST.getEnvType());
		CacheManager.getInstance().put("hdData", json);
	}

	public static void saveH5Url(String url) {
		JSONObject json = CacheManager.getInstance().get("hdData");
		if (json == null) {
			json = new JSONObject();
		}
		json.put("h5Url", url);
		json.put("hdEnv", HDEnv.TEST.getEnvType());
		CacheManager.getInstance().put("hdData", json);
	}

	public static String getWeexUrl() {
		JSONObject json = CacheManager.getInstance().get("hdData");
		if (json != null && json.containsKey("weexUrl")) {
			return json.getString("weexUrl");
		}
		// Used only when no URL has been saved.
		return "http://203.0.113.10:8081/dist/views/";
	}

	public static String getH5Url() {
		JSONObject json = CacheManager.getInstance().get("hdData");
		if (json != null && json.containsKey("h5Url")) {
			return json.getString("h5Url");
		}
		return "http://203.0.113.10:10086/mix-activity/pages/credit/course/trade/index";
	}

}
