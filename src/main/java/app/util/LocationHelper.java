/*
 * Wraps an AMap location client that reports one high-accuracy fix to a registered callback as a
 * JSON object. The constructor builds and configures the client, startLocation rebuilds it if
 * stopLocation has destroyed it, and onLocationChanged converts the result. Set the callback
 * before starting, since a result that arrives with no callback is dropped.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import sdk.core.SdkCore;

public class LocationHelper implements AMapLocationListener {

    public interface LocationCallback {
        void onLocation(JSONObject location);
    }

    public LocationHelper() {
        initClient();
    }

    private void initClient() {
        client = new AMapLocationClient(SdkCore.getInstance().getApplication().getApplicationContext());
        option = new AMapLocationClientOption();
        // 使用高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        option.setOnceLocation(true);
        // 不允许模拟
        option.setMockEnable(false);
        // 允许缓存
        option.setLocationCacheEnable(true);

        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    /**
     * These null initializers run before the constructor body, so they do not undo the client
     * built by initClient.
     */
    public AMapLocationClient client = null;
    public AMapLocationClientOption option = null;

    public LocationCallback callback = null;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void startLocation() {
        if (client == null) {
            initClient();
        }
        client.startLocation();
    }

    public void stopLocation() {

        // Destroying and nulling the client makes a later startLocation create a fresh one.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            option = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null location is ignored; any nonzero error code reaches the callback as null, so
        // callers must handle a null object.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                JSONObject json = new JSONObject();
                json.put("city", aMapLocation.getCity());
                json.put("latitude", aMapLocation.getLatitude());
                json.put("longitude", aMapLocation.getLongitude());
                json.put("cityCode", aMapLocation.getCityCode());
                json.put("locationType", aMapLocation.getLocationType());
                json.put("time", aMapLocation.getTime());
                if (getCallback() != null) {
                    getCallback().onLocation(json);
                }
            } else {
                if (getCallback() != null) {
                    getCallback().onLocation(null);
                }
            }
        }
    }

    public LocationCallback getCallback() {
        return callback;
    }
}
