/*
 * Throttles location check-ins with a last-upload timestamp kept in private shared preferences.
 * Both uploadLocation overloads hand work to a NORMAL pool executor, which calls
 * uploadLocationEvent. That method either just records the current time or calls doUpload, which
 * checks a switch and the configured interval before reporting and saving the time. Startup
 * uploads follow a separate path with their own timestamp key and interval, stored through
 * LBSUtil.
 */
package com.alipay.mobilelbs.biz.mpaas;

import android.content.Context;
import android.content.SharedPreferences;

import gen.util.log.helper.LogHelper;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;

import java.util.concurrent.ThreadPoolExecutor;

public class MPLBSUploadAction {
	public static final String TAG = "LBSUploadAction";

	public static void updateTime() {
		LoggerFactory.getTraceLogger().info(TAG, "updateTime");
		Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("lbs_upload_action_sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("lbs_upload_action_time", System.currentTimeMillis());
		editor.commit();
	}

	public static void doUpload(LBSLocation location, String userId) {
		try {
			Context appContext = LauncherApplicationAgent.getInstance().getApplicationContext();
			// A true switch value means uploading is turned off, as the log message states.
			if (LBSSwitchConfig.isCONFIG_KEY_UPLOAD_LOCATION_SWITCH()) {
				LoggerFactory.getTraceLogger().info(TAG, "doUpload switch is close");
				return;
			}
			SharedPreferences sp = appContext.getSharedPreferences("lbs_upload_action_sp",
					Context.MODE_PRIVATE);
			long lastUploadTime = sp.getLong("lbs_upload_action_time", 0);
			long now = System.currentTimeMillis();
			// With no stored time the default 0 makes the gap huge, so the first upload proceeds.
			// For example, with last=1,000,000, now=1,300,000 and an interval of 600,000, the gap
			// of 300,000 is smaller than the interval, so the upload is skipped.
			if ((now - lastUploadTime) < LBSSwitchConfig.getConfigUploadLocationTime()) {
				LoggerFactory.getTraceLogger().info(TAG, "doUpload interval time less");
				return;
			}
			MPLBSReportService.report(location, userId, "android-strategy-report");
			// The time is saved even when report returned false, so a failed check-in also waits
			// the full interval before the next attempt.
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("lbs_upload_action_time", System.currentTimeMillis());
			editor.commit();
		} catch (Exception e) {
			TraceLogger traceLogger = LoggerFactory.getTraceLogger();
			LogHelper.logException(e, new StringBuilder("doUpload,"), traceLogger, TAG);
		}
	}

	public static String userId() {
		return LoggerFactory.getLogContext().getUserId();
	}

	/**
	 * The user id is read on the worker thread when the task runs, not at the moment this method
	 * is called.
	 */
	public static void uploadLocation(LBSLocation lbsLocation,
								   boolean hasReportLocationBizType) {
		if (lbsLocation == null) {
			LoggerFactory.getTraceLogger().info(TAG, "uploadLocation, location=null");
			return;
		}
		TaskScheduleService mScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		ThreadPoolExecutor executor = mScheduleService
				.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);

		if (executor == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				uploadLocationEvent(lbsLocation, hasReportLocationBizType, userId());
			}
		});
	}

	/**
	 * Locking on the class stops two queued tasks from both passing the interval check before
	 * either writes the timestamp.
	 */
	synchronized public static void uploadLocationEvent(LBSLocation location,
									 boolean hasReportLocationBizType, String userId) {
		LoggerFactory.getTraceLogger().info(TAG,
				"uploadLocation, hasReportLocationBizType=" + hasReportLocationBizType + ",isCompensation=" + location.isWifiCompensation());
		// When true, nothing is sent, and the timestamp is set to now so that the next doUpload
		// waits a full interval.
		if (hasReportLocationBizType) {
			updateTime();
		} else {
			doUpload(location, userId);
		}
	}

	public static void uploadLocation(final LBSLocation lbsLocation, final String userId) {
		if (lbsLocation == null) {
			LoggerFactory.getTraceLogger().info(TAG, "uploadLocation, location=null");
			return;
		}
		TaskScheduleService mScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		ThreadPoolExecutor executor = mScheduleService
				.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);

		if (executor == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				uploadLocationEvent(lbsLocation, false, userId);
			}
		});
	}

	/**
	 * reportLocation returns before the check-in and swallows errors, so the startup timestamp is
	 * saved once the location request is issued, whether or not the check-in later succeeds.
	 */
	public static void uploadLocationStartUp() {
		try {
			//启动的时候的上传满足一定时间之后才能进行操作
			long lastStartUpTime = LBSUtil.getLongWithSp("lbs_start_up_upload_action_sp_time", 0);
			long now = System.currentTimeMillis();
			if ((now - lastStartUpTime) < LBSSwitchConfig.getConfigStartUpUploadTime()) {
				LoggerFactory.getTraceLogger().info(TAG, "uploadLocationStartUp interval time less");
				return;
			}

			LoggerFactory.getTraceLogger().info(TAG, "uploadLocationStartUp start");
			MPLBSReportService.reportLocation(MPLBSReportService.REPORT_NAME_START_UP);
			long currentTime = System.currentTimeMillis();
			LBSUtil.putLongWithSp("lbs_start_up_upload_action_sp_time", currentTime);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
