/*
 * Builds request signatures as the lowercase hex MD5 of the hex SHA-1 of one string:
 * EncrytionKey.fetchEncryptionKey(), then a parameter string, then the salt. computeSign first
 * sorts the '&' pieces of a query string and URL-decodes the result, while signParams re-emits a
 * JSON body's top-level keys in sorted order. The other methods place computeSign's result in a
 * URL parameter or in a "Sign/" header value.
 */
package app.util2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.util.EncrytionKey;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 生成签名
 */
public class SignUtils {

	public static String appendSign(String url, String jsonParams, String salt) {
		return new StringBuffer(url).append("&sign=").append(computeSign(jsonParams, salt)).toString();
	}

	public static String[] signParams(String postParams, String salt) {
		StringBuffer sb = new StringBuffer();
		String json = "";
		if (TextUtils.isEmpty(postParams)) {
			sb.append(EncrytionKey.fetchEncryptionKey());
			sb.append(json);
			sb.append(salt);
		} else {
			JSONObject jsonObject = JSON.parseObject(postParams);
			// JSONObject(true) keeps insertion order, so copying from the TreeMap serializes the
			// keys sorted, as in {"b":1,"a":2} becoming {"a":2,"b":1}; only top-level keys are
			// reordered. The method returns [json, sign], with json "" for empty input.
			JSONObject json2 = new JSONObject(true);
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
			Iterator iter = jsonObject.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				treeMap.put(key, val);
			}
			iter = treeMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				json2.put(key, val);
			}
			json = json2.toJSONString();
			sb.append(EncrytionKey.fetchEncryptionKey());
			sb.append(json);
			sb.append(salt);
		}
		String sign = DigestUtils.md5(DigestUtils.sha1(sb.toString()));
		return new String[]{json, sign};
	}

	public static String makeSign(String params, String salt) {
		return DigestUtils.md5(DigestUtils.sha1(new StringBuffer().append(EncrytionKey.fetchEncryptionKey()).append(params).append(salt).toString()));
	}

	public static String buildSignHeader(String postParams, String salt) {
		String signStr = computeSign(postParams, salt);
		StringBuilder sb = new StringBuilder("Sign/").append(signStr);
		return sb.toString();
	}

	public static String appendSignParam(String url, String salt) {
		// An empty salt returns url unchanged. An empty url yields "sign=" with no leading '&',
		// signed over the empty string.
		if (TextUtils.isEmpty(salt)) {
			return url;
		}
		StringBuffer sb = new StringBuffer(url);
		if (TextUtils.isEmpty(url)) {
			sb.append("sign=");
			sb.append(computeSign(url, salt));
		} else {
			sb.append("&sign=");
			sb.append(computeSign(url, salt));
		}

		return sb.toString();
	}

	public static String join(Object[] array, String separator) {
		if (array == null) {
			return null;
		}
		if (separator == null) {
			separator = "";
		}
		int startIndex = 0;
		int endIndex = array.length - 1;
		// bufSize is only a starting capacity: the element count times (the first element's
		// length, or 16, plus the separator length). Null elements add nothing but still get
		// separators, so [a, null, b] with "&" gives "a&&b".
		int bufSize = (endIndex - startIndex + 1);
		if (bufSize <= 0) {
			return "";
		}

		bufSize *= ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) + separator.length());

		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = startIndex; i <= endIndex; i++) {
			if (i > startIndex) {
				buf.append(separator);
			}
			if (array[i] != null) {
				buf.append(array[i]);
			}
		}
		return buf.toString();
	}

	public static String computeSign(String url, String salt) {
		String sign = "";
		String queryStr = "";
		String[] params = url.split("&");
		// Whole "key=value" pieces are sorted lexicographically before decoding, so "b=2&a=1" is
		// signed as "a=1&b=2". If decoding fails, the sorted string is signed still encoded.
		Arrays.sort(params);
		queryStr = join(params, "&");
		try {
			queryStr = URLDecoder.decode(queryStr, "UTF-8");
		} catch (Exception e) {
		}
		sign = DigestUtils.md5(DigestUtils.sha1(new StringBuffer().append(EncrytionKey.fetchEncryptionKey()).append(queryStr).append(salt).toString()));
		return sign;
	}
}
