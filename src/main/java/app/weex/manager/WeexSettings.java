/*
 * Wraps SharedDataStore to persist whether Weex is enabled, defaulting to true when never set, and
 * the page-config JSON under "weex_config" plus the key suffix from
 * ActivityStackUtils.getKeySuffix.
 */
package app.weex.manager;

import android.content.Context;

import app.util2.ActivityStackUtils;
import app.util2.SharedDataStore;

public class WeexSettings {

	//是否启用Weex
	public static boolean setWeexEnabled(Context context,boolean enabled){
		return SharedDataStore.putBoolean2(context, "weex_enable",enabled);
	}

	public static boolean isWeexEnabled(Context context){
		return SharedDataStore.getBoolean2(context, "weex_enable", true);
	}

	public static String getWeexConfig(Context context){
		return SharedDataStore.getString2(context,"weex_config" + ActivityStackUtils.getKeySuffix(context));
	}


	public static void setWeexConfig(Context context, String versionInfo){
		SharedDataStore.putString2(context,"weex_config" + ActivityStackUtils.getKeySuffix(context), versionInfo);
	}

	/**
	 * Read by WeexVersionManager.downloadPage to choose the scheme for protocol-relative "//"
	 * bundle URLs.
	 */
	public static boolean useHttps = true;



}
