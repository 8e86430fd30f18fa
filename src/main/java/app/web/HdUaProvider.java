/*
 * Builds the app's User-Agent suffix from the device and user data in HDDeviceHelper and appends
 * it to the Nebula container's default UA.
 */
package app.web;

import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.calvario.client.helper.HDDeviceHelper;

import java.net.URLEncoder;

public class HdUaProvider implements H5UaProvider {

    /**
     * Each field becomes a " key/value" segment with a leading space; uid, weex-version and
     * city-name are added only when non-empty, the city name is URL-encoded as UTF-8, and time
     * changes on every call.
     */
    public static String buildUserAgent() {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(" traceId/" + HDDeviceHelper.getUserTraceId());
            if (!TextUtils.isEmpty(HDDeviceHelper.getUserId())) {
                sb.append(" uid/" + HDDeviceHelper.getUserId());
            }
            sb.append(" client/" + HDDeviceHelper.getAppCode());
            sb.append(" channel/" + HDDeviceHelper.getChannelCode());
            sb.append(" app-version/" + HDDeviceHelper.getAppVersion());
            if (!TextUtils.isEmpty(HDDeviceHelper.getWeexVersion())) {
                sb.append(" weex-version/" + HDDeviceHelper.getWeexVersion());
            }
            sb.append(" city-id/" + HDDeviceHelper.getCityId());
            if (!TextUtils.isEmpty(HDDeviceHelper.getCityName())) {
                sb.append(" city-name/" + URLEncoder.encode(HDDeviceHelper.getCityName(), "utf-8"));
            }
            sb.append(" device-id/" + HDDeviceHelper.getDeviceUuid());
            sb.append(" device-model/" + HDDeviceHelper.getDeviceSerial());
            sb.append(" system-version/" + HDDeviceHelper.getAndroidId());
            sb.append(" time/" + System.currentTimeMillis());
            sb.append(" os/" + HDDeviceHelper.getPlatform());
        } catch (Exception e) {
            // A failure stops the remaining segments, but the segments built so far are still
            // returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public String getUa(String defaultUA) {
        // Example: "Mozilla/5.0" becomes "Mozilla/5.0 HDClient/nebula  traceId/..." with two
        // spaces, because the built part starts with one.
        defaultUA = defaultUA + " HDClient/nebula " + buildUserAgent();
        return defaultUA;
    }
}
