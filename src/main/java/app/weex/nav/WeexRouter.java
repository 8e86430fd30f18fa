/*
 * Static helpers that build the Weex container Intent, append parameters to URLs, and copy a URL's
 * query parameters into Intent extras.
 */
package app.weex.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvario.sdk.weex.activity.WeexContainerActivity;

import java.util.Map;
import java.util.Set;

public class WeexRouter {

	/**
	 * @Description 路由日志TAG
	 */
	public static final String TAG = "WeexNav";


	/**
	 * 创建容器{@link Intent}.
	 * @param context
	 * @param type 页面容器类型, 类型1和3不设置容器
	 * @return
	 */
	public static Intent createContainerIntent(Context context, int type) {
		// Types 1 and 3 return an Intent with no component; type 2 and any other value target
		// WeexContainerActivity.
		Intent intent = new Intent();
		switch (type) {
			case 1:

				break;
			case 2:
				intent.setClass(context, WeexContainerActivity.class);
				break;
			case 3:

				break;
			default:
				intent.setClass(context, WeexContainerActivity.class);
				break;
		}
		return intent;
	}
	
	/**构建MAP 请求参数
	 * @param params
	 * @param oldUrl
	 * @return
	 */
	public static String buildMapQuery(Map<String, Object> params, String oldUrl){
		// Each entry is URL-encoded and followed by "&", then a random timestamp ends the query.
		// For example, {a=1} with "x" gives "x?a=1&random=<millis>". A null value is written as
		// "null".
		if(oldUrl == null)oldUrl = "";
		if(params != null && params.size() > 0){
			StringBuffer sf = new StringBuffer();
			sf.append(oldUrl.contains("?") ? "&" : "?");
			for(String key:params.keySet()){
				sf.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(params.get(key)))).append("&");
			}
			sf.append("random=").append(System.currentTimeMillis());
			return oldUrl + sf.toString();
		}
		return oldUrl;
	}
	
	/**
	 * Adds one URL-encoded "data" query parameter to oldUrl.
	 */
	public static String buildDataUri(String data,String oldUrl){
		if(oldUrl == null)oldUrl = "";
		Uri uri = Uri.parse(oldUrl);
		return uri.buildUpon().appendQueryParameter("data", data).build().toString();
	}
	
	/**
	 * Same encoding and random suffix as buildMapQuery, applied to Bundle entries.
	 */
	public static String buildBundleQuery(Bundle params, String oldUrl){
		if(oldUrl == null)oldUrl = "";
		if(params != null && params.size() > 0){
			StringBuffer sf = new StringBuffer();
			sf.append(oldUrl.contains("?") ? "&" : "?");
			for(String key:params.keySet()){
				sf.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(params.get(key)))).append("&");
			}
			sf.append("random=").append(System.currentTimeMillis());
			return oldUrl + sf.toString();
		}
		return oldUrl;
	}
	
	/**
	 * 解析url上的参数，即参数使用key=value的形式，放入intent中。
	 * @param url
	 * @param intent
	 * @return
	 */
	public static Intent putUrlParamsToIntent(String url,Intent intent){
		// An empty URL or a null intent returns the intent unchanged.
		if(TextUtils.isEmpty(url))
			return intent;
		if(intent == null)
			return intent;
		
		Uri uri = Uri.parse(url);
		Set<String> parameters = uri.getQueryParameterNames();
		if(parameters == null || parameters.size() <= 0)
			return intent;
			
		for(String  key : parameters){
			// Each name is stored once with the value from getQueryParameter, the first one if the
			// name repeats.
			intent.putExtra(key, uri.getQueryParameter(key));
		}
		return intent;
	}

}
