/*
 * Decides which backend environment the app uses and where its H5 and weex pages load from.
 * initEnv reads name/info rows from a tools content provider and maps the env row to an HDEnv. For
 * dev or qa it also copies the weexhost row into the static weexUrl and sets the location-mock
 * flag that isLcationMock returns. getH5Url and getWeexUrl read the cached hdData JSON object
 * instead. setEnv, setH5Url and setWeexUrl update that object by reading, changing one key and
 * saving, so its other keys are kept.
 */
package com.calvario.client.env;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.util.cache.CacheSdk;

public class EnvHelper {

	public static String weexUrl ="http://10.0.116.178:8082/dist/views/";

	public static boolean lcationMock;

	/**
	 * Returns the h5Url entry of the cached hdData when it exists, otherwise a built-in default.
	 */
	public static String getH5Url() {
		JSONObject hdData = CacheSdk.getInstance().getCache("hdData");
		if (null != hdData && hdData.containsKey("h5Url")) {
			return hdData.getString("h5Url");
		}
		return "http://10.0.116.178:10086/calvario-mix-activity/packages/vvip/index";
	}

	public static String getWeexUrl() {
		JSONObject hdData = CacheSdk.getInstance().getCache("hdData");
		if (null != hdData && hdData.containsKey("weexUrl")) {
			return hdData.getString("weexUrl");
		}

		return "http://10.0.116.178:8082/dist/views/";
	}

	/**
	 * Returns ONLINE for a null context. If the provider query throws, the error is logged and
	 * envType stays null, so the result is also ONLINE.
	 */
	public static HDEnv initEnv(Context context) {

		HDEnv env = HDEnv.ONLINE;
		if (null == context) {
			return env;
		}

		String weexHost = null;
		String envType = null;
		String locationMock = null;

		Cursor c = null;
		try {
			Uri uri = Uri.parse("content://com.calvario.tools.provider/hdteach");
			c = context.getContentResolver().query(uri, new String[]{"_id", "name", "info"}, null, null,
					null);
			// These defaults are set after the query so that rows can override them. A row named
			// env, weexhost or locationMock replaces the matching value, and when two rows share a
			// name the later one wins.
			envType = "prod";
			weexHost = "http://10.0.116.178:8081/dist/views/";//weex测试环境

			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					if (TextUtils.equals(c.getString(1), "env")) {
						envType = c.getString(2);
					} else if (TextUtils.equals(c.getString(1), "weexhost")) {
						weexHost = c.getString(2);
					} else if (TextUtils.equals(c.getString(1), "locationMock")) {
						locationMock = c.getString(2);
					}
				}

				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on the error path and when the cursor was non-null but empty,
			// because the close inside the try only runs for a non-empty cursor.
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		try {

			// Example: rows env=qa, weexhost=X and locationMock=open give HDEnv.QA, weexUrl X and
			// lcationMock true. Any other env value gives ONLINE with mocking off and weexUrl
			// unchanged.
			if (TextUtils.equals(envType, "dev")) {
				weexUrl = weexHost;
				env = HDEnv.DEV;

				if (TextUtils.equals(locationMock, "open")) {
					lcationMock = true;
				} else {
					lcationMock = false;
				}

				toast(context, "dev");

			} else if (TextUtils.equals(envType, "qa")) {
				weexUrl = weexHost;
				env = HDEnv.QA;

				toast(context, "qa");

				if (TextUtils.equals(locationMock, "open")) {
					lcationMock = true;
				} else {
					lcationMock = false;
				}

			} else {
				env = HDEnv.ONLINE;

				lcationMock = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return env;
	}

	public static boolean isLcationMock() {
		return lcationMock;
	}

	/**
	 * A null env is ignored. Otherwise only the hdEnv key of hdData is rewritten.
	 */
	public static void setEnv(HDEnv hdEnv) {
		if (null == hdEnv) {
			return;
		}
		JSONObject hdData = CacheSdk.getInstance().getCache("hdData");
		if (null == hdData) {
			hdData = new JSONObject();
		}
		hdData.put("hdEnv", hdEnv.getEnvType());
		CacheSdk.getInstance().saveCache("hdData", hdData);
	}

	/**
	 * Saves the URL and also sets hdEnv to TEST, so giving a custom URL switches the cached
	 * environment type.
	 */
	public static void setH5Url(String url) {
		JSONObject hdData = CacheSdk.getInstance().getCache("hdData");
		if (null == hdData) {
			hdData = new JSONObject();
		}
		hdData.put("h5Url", url);
		hdData.put("hdEnv", HDEnv.TEST.getEnvType());
		CacheSdk.getInstance().saveCache("hdData", hdData);
	}

	public static void setWeexUrl(String url) {
		JSONObject hdData = CacheSdk.getInstance().getCache("hdData");
		if (null == hdData) {
			hdData = new JSONObject();
		}
		hdData.put("weexUrl", url);
		hdData.put("hdEnv", HDEnv.TEST.getEnvType());
		CacheSdk.getInstance().saveCache("hdData", hdData);
	}

	/**
	 * Toast failures are logged, not thrown, so initEnv still returns its environment.
	 */
	public static void toast(Context context, String env) {
		try {
			Toast.makeText(context, env, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
