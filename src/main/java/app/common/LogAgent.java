/*
 * Writes user-behaviour log records through BehaviourLogger: each call builds a logger, runs
 * prepare and then write, and reports any exception to SdkLog instead of throwing it. writeEntry
 * maps a LogEntry's fields onto the logger. The click and rider-trace helpers all go through
 * writeBehaviour with the AUTO_CLICKED id and differ only in status, view id and whether upload is
 * requested.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.core.SdkLog;
import app.util.log.BehaviourLogger;
import app.util2.JsonUtils;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.logagent.BehaviourIdEnum;

import java.util.Map;

public class LogAgent {

    public static final String TAG = "LogAgent";

    /**
     * Uses the application instance as context. caseId is not passed to the logger. The four ext
     * params go as one array; the constructor never sets them, so they stay null unless assigned
     * on the entry first.
     */
    public static void writeEntry(LogEntry entry) {
        HDBaseApplication app = HDBaseApplication.getInstance();
        try {
            String str = "write log:" + entry;
            BehaviourLogger builder = new BehaviourLogger(app, entry.behaviourId, entry.behaviourStatus, null,
                    entry.appId, entry.currentViewId, entry.refViewId, entry.seedId, null, null,
                    new String[]{entry.extParam1, entry.extParam2, entry.extParam3, entry.extParam4});
            builder.prepare();
            builder.write();
        } catch (Exception e) {
            SdkLog.error(TAG, "write log error:" + e.getLocalizedMessage());
        }

    }

    public static void traceRiderAction(String traceId, String action) {
        // Null or empty trace ids are dropped. Upload is requested only when action is exactly
        // "finish", and TextUtils.equals also treats a null action as not equal.
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        HDBaseApplication mApp = HDBaseApplication.getInstance();
        try {
            writeBehaviour(mApp, BehaviourIdEnum.AUTO_CLICKED,
                    "rider_trace", "1",
                    traceId, TextUtils.equals(action, "finish"));
        } catch (Exception e) {
            SdkLog.error(TAG, "write log error1:" + e.getLocalizedMessage());
        }
    }

    /**
     * Failures are logged with SdkLog and never rethrown, so callers need no try block of their
     * own.
     */
    public static void writeBehaviour(Context context, BehaviourIdEnum behaviourId, String behaviourStatus, String appId, String currentViewID, boolean needUpload) {
        try {
            BehaviourLogger builder = new BehaviourLogger(context, behaviourId, behaviourStatus, "DwdRider",
                    appId, null, currentViewID, needUpload);
            builder.prepare();
            builder.write();
        } catch (Exception e) {
            SdkLog.error(TAG, "write log error2:" + e.getLocalizedMessage());
        }
    }

    public static void writeClickLog(final Context context, final String behaviourStatus, final String currentViewID) {
        // A null context or an empty status drops the click. Otherwise it is written with app id
        // "1" and upload not requested.
        if (context == null || TextUtils.isEmpty(behaviourStatus)) {
            return;
        }
        writeBehaviour(context, BehaviourIdEnum.AUTO_CLICKED, behaviourStatus, "1", currentViewID, false);
    }

    public static void writeClickWithExtras(@NonNull final String behaviourStatus,
                                            @NonNull final Map<String, Object> extras) {
        HDBaseApplication mApp = HDBaseApplication.getInstance();
        // The extras map is serialized to JSON and sent in the view-id slot with upload requested.
        // The application instance serves as the context.
        writeBehaviour(mApp, BehaviourIdEnum.AUTO_CLICKED, behaviourStatus, "1", JsonUtils.toJson(extras), true);
    }

    public static class LogEntry {

        public String caseId;
        public String appId;
        public String currentViewId;
        public String refViewId;
        public String seedId;
        public BehaviourIdEnum behaviourId;
        public String behaviourStatus;
        public String extParam1;
        public String extParam2;
        public String extParam3;
        public String extParam4;

        /**
         * behaviorId is turned into the enum by BehaviourIdEnum.convert. The ext params are left
         * null for the caller to fill.
         */
        public LogEntry(String caseId, String behaviorId, String appId,
                        String currentViewID, String refViewID, String seedId, String behaviorStatus) {
            this.caseId = caseId;
            this.behaviourId = BehaviourIdEnum.convert(behaviorId);
            this.appId = appId;
            this.currentViewId = currentViewID;
            this.refViewId = refViewID;
            this.seedId = seedId;
            this.behaviourStatus = behaviorStatus;
        }

        @Override
        public String toString() {
            // Lists the fields as name:value pairs; a null field prints as "null".
            StringBuffer logContent = new StringBuffer();
            logContent.append("caseId:" + caseId + ",");
            logContent.append("behaviorID:" + behaviourId + ",");
            logContent.append("appId:" + appId + ",");
            logContent.append("currentViewID:" + currentViewId + ",");
            logContent.append("refViewID:" + refViewId + ",");
            logContent.append("seedId:" + seedId + ",");
            logContent.append("behaviorStatus:" + behaviourStatus + ",");
            logContent.append("extParam1:" + extParam1 + ",");
            logContent.append("extParam2:" + extParam2 + ",");
            logContent.append("extParam3:" + extParam3);
            logContent.append("extParam4:" + extParam4);
            return logContent.toString();
        }

    }

    public static final String SOURCE_FLASH = "flash";
}
