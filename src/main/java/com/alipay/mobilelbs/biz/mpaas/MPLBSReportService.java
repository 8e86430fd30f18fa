/*
 * Asks the framework's location service for a fix and, once one arrives, sends a check-in RPC with
 * the coordinates, app and user identifiers, a Wi-Fi list and extra key-value info. wait4Location
 * drives the flow: it builds the location request and calls report from the success callback,
 * while a failed fix is only logged. Inside report the Wi-Fi list is built first, and extraInfos
 * then reads and may shrink that same list, so the two steps must stay in this order. Every member
 * is static and no mutable state is kept between calls.
 */
package com.alipay.mobilelbs.biz.mpaas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import gen.lbs.rpc.common.model.wifi.pb.WifiScanInfo;
import gen.lbs.rpc.report.checkin.LocationCheckInRpcService;
import gen.lbs.rpc.report.checkin.request.CheckInRequest;
import gen.lbs.rpc.report.checkin.request.ExtraInfoEntry;
import gen.lbs.rpc.report.checkin.request.ExtraInfoMap;
import gen.lbs.rpc.report.checkin.response.CheckInResult;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MPLBSReportService {
	public static final String REPORT_NAME_START_UP = "report_name_start_up";
	public static final String NO_CONNECTED_WIFI = "no_connected_wifi";
	public static final String TAG = MPLBSReportService.class.getName();

	public static String userId() {
		return LoggerFactory.getLogContext().getUserId();
	}

	public static String appId() {
		Context context = LauncherApplicationAgent.getInstance()
				.getApplicationContext();
		return MpaasPropertiesUtil.getAppID(context);
	}

	public static long timeOut() {
		return LBSSwitchConfig.getConfigUploadLocationTimeOut();
	}

	public static String ip() {
		return null;
	}

	public static Long checkInTime() {
		return System.currentTimeMillis();
	}

	@SuppressLint("MissingPermission")
	public static List<WifiScanInfo> buildWifiInfo() {
		Context context = LauncherApplicationAgent.getInstance()
				.getApplicationContext();
		LoggerFactory.getTraceLogger().info(TAG, "buildWifiInfo start");
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<WifiScanInfo> ret = new ArrayList<WifiScanInfo>();
		try {
			// Index 0 is reserved for the connected network, because extraInfos inspects only that
			// position.
			WifiScanInfo wifi = new WifiScanInfo();
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info != null) {
				wifi.bssid = info.getBSSID();
				wifi.ssid = info.getSSID();
				wifi.rssi = info.getRssi();
				LoggerFactory.getTraceLogger().info(TAG,
						"buildWifiInfo getConnectionInfo");
			} else {
				// The placeholder lets extraInfos detect that no network is connected and drop
				// this entry before sending.
				wifi.ssid = NO_CONNECTED_WIFI;
				wifi.bssid = NO_CONNECTED_WIFI;
			}
			ret.add(wifi);

			List<ScanResult> results = mWifiManager.getScanResults();
			if (results != null) {
				for (ScanResult result : results) {
					wifi = new WifiScanInfo();
					wifi.bssid = result.BSSID;
					wifi.ssid = result.SSID;
					wifi.rssi = result.level;
					ret.add(wifi);
					LoggerFactory.getTraceLogger().info(TAG,
							"buildWifiInfo getScanResults wifiInfo.ssid = "
									+ wifi.ssid);
				}
			}
		} catch (Throwable e) {
			// A failure stops collection and keeps the entries gathered so far. A null
			// WifiManager, for example, fails before anything is added and yields an empty list.
			LoggerFactory.getTraceLogger().info(TAG,
					"buildWifiInfo error = " + e);
		}
		LoggerFactory.getTraceLogger().info(TAG,
				"buildWifiInfo end ret.size = " + ret.size());
		return ret;
	}

	/**
	 * Returns null for a null or empty map. Keys whose value is null are skipped, so a map such as
	 * {a=null} gives an ExtraInfoMap with an empty entries list rather than null.
	 */
	public static ExtraInfoMap stringMapToMapStringString(Map<String, String> map) {
		if (map != null && !map.isEmpty()) {
			ExtraInfoMap ret = new ExtraInfoMap();
			ret.entries = new ArrayList<ExtraInfoEntry>();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				if (map.get(key) != null) {
					ExtraInfoEntry kv = new ExtraInfoEntry();
					kv.key = key;
					kv.value = map.get(key);
					ret.entries.add(kv);
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Mutates wifiInfos: a leading placeholder is removed from the caller's list. For example,
	 * [placeholder, scanA, scanB] becomes [scanA, scanB] with wifiConn "false", and an empty list
	 * also gives wifiConn "false".
	 */
	public static ExtraInfoMap extraInfos(LBSLocation location, List<WifiScanInfo> wifiInfos) {
		Map<String, String> ret = new HashMap<String, String>();
		ret.put("time", String.valueOf(System.currentTimeMillis()));
		ret.put("os", "android");
		ret.put("queryLbs", location.isWifiCompensation() ? "true" : "false");
		String wifiConn = "false";

		/**
		 * 首位置为手机当前连接的wifi信息
		 */
		if (!wifiInfos.isEmpty()) {
			wifiConn = "true";
			WifiScanInfo wifiInfo = wifiInfos.get(0);
			if (NO_CONNECTED_WIFI.equals(wifiInfo.bssid)) {
				wifiInfos.remove(wifiInfo);
				wifiConn = "false";
			}
		}

		ret.put("wifiConn", wifiConn);
		ret.put("imei", DeviceInfo.getInstance().getImei());
		ret.put("imsi", DeviceInfo.getInstance().getImsi());
		return stringMapToMapStringString(ret);
	}

	/**
	 * Takes the user id from the logging context. Any exception raised while starting the location
	 * request is swallowed.
	 */
	public static void reportLocation(String appKey) {
		try {
			wait4Location(userId(), appKey);
		} catch (Throwable e) {
		}
	}

	public static void reportLocation(String userId, String appKey) {
		try {
			wait4Location(userId, appKey);
		} catch (Throwable e) {
		}
	}

	/**
	 * Returns as soon as the request is issued, and the check-in happens later in the callback.
	 * The single configured timeout serves as both the accepted cache age and the request timeout.
	 * If the location service lookup returns null, the exception surfaces to the reportLocation
	 * callers, which swallow it.
	 */
	public static void wait4Location(final String userId, final String appKey) {
		LBSLocationManagerService lbsManager = (LBSLocationManagerService) LauncherApplicationAgent
				.getInstance().getMicroApplicationContext()
				.findServiceByInterface(LBSLocationManagerService.class.getName());
		LBSLocationRequest request = new LBSLocationRequest();
		long timeOut = timeOut();
		request.setCacheTimeInterval(timeOut);
		request.setTimeOut(timeOut);
		request.setBizType("reportDeviceLocation");
		request.setNeedAddress(false);
		lbsManager.locationWithRequest(request, new OnLBSLocationListener() {
			@Override
			public void onLocationUpdate(LBSLocation lbsLocation) {
				LoggerFactory.getTraceLogger().info(TAG, "location success");
				report(lbsLocation, userId, appKey);
			}

			@Override
			public void onLocationFailed(int error) {
				LoggerFactory
						.getTraceLogger()
						.info(TAG,
								String.format(
										"location fail:%s, will not reportDeviceLocation",
										error));
			}
		});
	}

	/**
	 * Runs a blocking RPC and returns true only when a result arrives with success set. Only
	 * exceptions thrown by checkIn itself are caught and turned into false.
	 */
	public static boolean report(LBSLocation location, String userId,
			String appKey) {
		LocationCheckInRpcService wantGuardedStrategyRpcService = ((RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
				.findServiceByInterface(RpcService.class.getName())).getRpcProxy(LocationCheckInRpcService.class);
		CheckInRequest request = new CheckInRequest();
		request.appKey = appKey;
		request.latitude = location.getLatitude();
		request.longitude = location.getLongitude();
		request.ip = ip();
		request.appId = appId();
		request.userId = userId;
		request.checkInTime = checkInTime();
		request.wifiInfos = buildWifiInfo();
		// This must come after buildWifiInfo, because extraInfos removes the placeholder from
		// request.wifiInfos, and that changes the list actually sent.
		request.extraInfos = extraInfos(location, request.wifiInfos);
		LoggerFactory.getTraceLogger().info(TAG,
				"doUpload checkIn request pb" + request.toString());
		CheckInResult result;
		try {
			result = wantGuardedStrategyRpcService.checkIn(request);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().info(TAG,
					"checkIn failed" + e.getMessage());
			return false;
		}

		if (result != null && result.success) {
			LoggerFactory.getTraceLogger().info(TAG,
					"doUpload checkIn,success,statusCode=" + result.statusCode);
			return true;
		} else {
			if (result != null) {
				LoggerFactory.getTraceLogger().info(TAG,
						"doUpload checkIn,false,statusCode=" + result.statusCode);
			} else {
				LoggerFactory.getTraceLogger().info(TAG,
						"doUpload checkIn,false");
			}
		}
		return false;
	}
}
