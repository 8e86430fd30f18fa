/*
 * Asks the AMap client for a single high-accuracy location fix and reports it to a DataCallback as
 * JSON with the city and coordinates. The constructor builds the client. startLocation triggers
 * the fix and rebuilds the client if stopLocation destroyed it. onLocationChanged converts the
 * result. If the audit result is 1, a fixed city and coordinates are reported instead. If the fix
 * fails, the cached lastLocationInfo is passed on.
 */
package com.calvario.client.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.env.EnvHelper;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.cache.CacheSdk;

public class HDOnceLocationHelper implements AMapLocationListener {

	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;


	/**
	 * Set this before startLocation. Without a callback, results are dropped.
	 */
	public DataCallback dataCallback = null;

	public HDOnceLocationHelper() {

		initAMapClient();
	}

	private void initAMapClient() {
		//初始化client
		mLocationClient = new AMapLocationClient(HDBaseConfig.getInstance().getApplication().getApplicationContext());
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// Single fix: the client stops after it delivers one result.
		mLocationOption.setOnceLocation(true);

		// Mock locations are allowed only when initEnv turned the flag on. The flag is read once
		// here, so a client keeps the value it had when it was built.
		mLocationOption.setMockEnable(EnvHelper.isLcationMock());

		// Lets the client answer from its cached fix.
		mLocationOption.setLocationCacheEnable(true);

		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//设置定位回调
		mLocationClient.setLocationListener(HDOnceLocationHelper.this);

	}

	public DataCallback getDataCallback() {
		return dataCallback;
	}

	public void setDataCallback(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
	}

	public interface DataCallback {
		void dataChange(JSONObject locationInfo);
	}


	/**
	 * Rebuilds the client after stopLocation, so one helper can be started again after being
	 * stopped.
	 */
	public void startLocation() {
		if (null == mLocationClient) {
			initAMapClient();
		}

		mLocationClient.startLocation();
	}

	/**
	 * Destroys the client and clears both references. A second call does nothing because the
	 * client is already null.
	 */
	public void stopLocation() {

		if (null != mLocationClient) {
			mLocationClient.stopLocation();

			mLocationClient.onDestroy();

			mLocationClient = null;
			mLocationOption = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Audit result 1 skips the real fix and reports a fixed city with fixed coordinates.
		if (HDBaseApplication.getInstance().getAuditResult() == 1) {
			JSONObject params = new JSONObject();
			params.put("city", "杭州市");
			params.put("latitude", 30.208024);
			params.put("longitude", 120.21734);
			if (getDataCallback() != null) {
				getDataCallback().dataChange(params);
			}
			return;
		}
		// A null location produces no callback.
		if (null != amapLocation) {

			if (amapLocation.getErrorCode() == 0) {
				JSONObject params = new JSONObject();
				String city = amapLocation.getCity();

				// Uses the district when the city is empty.
				if (TextUtils.isEmpty(city)) {
					city = amapLocation.getDistrict();
				}

				params.put("city", city);
				params.put("latitude", amapLocation.getLatitude());
				params.put("longitude", amapLocation.getLongitude());
				params.put("cityCode", amapLocation.getCityCode());
				params.put("locationType", amapLocation.getLocationType());
				params.put("time", amapLocation.getTime());


				if (getDataCallback() != null) {
					getDataCallback().dataChange(params);
				}

			} else {
				//定位失败时返回上次缓存的位置
				if (getDataCallback() != null) {
					// This class only reads the lastLocationInfo key and never writes it.
					JSONObject lastLocationInfo = CacheSdk.getInstance().getCache("lastLocationInfo");
					getDataCallback().dataChange(lastLocationInfo);
				}
			}



		}
	}


}
