package app.session;

import com.calvario.client.env.EnvHelper;
import com.calvario.sdk.env.HDEnv;

/**
 * The environment store of this version's callers. The values live in EnvHelper's "hdData" cache
 * entry, so both names read and write one store.
 */
public class EnvConfig {

	public static void saveEnv(HDEnv env) {
		EnvHelper.setEnv(env);
	}

	public static void saveWeexUrl(String url) {
		// Saving a custom URL also switches the stored environment to TEST.
		EnvHelper.setWeexUrl(url);
	}

	public static void saveH5Url(String url) {
		EnvHelper.setH5Url(url);
	}

	public static String getWeexUrl() {
		return EnvHelper.getWeexUrl();
	}

	public static String getH5Url() {
		return EnvHelper.getH5Url();
	}

}
