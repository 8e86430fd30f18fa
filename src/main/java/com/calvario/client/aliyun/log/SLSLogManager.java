/*
 * Builds structured log records and sends them through the Aliyun log producer client, kept as a
 * lazily created singleton. Every logging entry point (backgroundLog, routerLog and the
 * three-argument log) ends in the five-argument log. That method creates the producer through init
 * on first use, and baseLog then assembles the record from device data, extra fields, a pending
 * error report and the caller's data. Shared state ties the calls together: a link id plus a
 * rising index order the records, lastTime, lastPage and lastRawPage track the current page for
 * navigation and dwell-time events, and errorInfo carries a failed-send report from the producer
 * callback into the next record.
 */
package com.calvario.client.aliyun.log;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.helper.HDDeviceHelper;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import app.util2.DigestUtils;
import com.calvario.sdk.util.EncrytionKey;
import com.calvario.sdk.util.RandomUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SLSLogManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile SLSLogManager instance;

    public String endpoint = "http://cn-hangzhou.log.aliyuncs.com";
    public String projectName = "your-sls-project";
    public String logStoreName = "app_log"; // 开发、测试环境
    public String logProdStoreName = "app_prod_log"; // 阿里云prod环境
    public String logQaStoreName = "app_qa_log"; // 阿里云qa环境
    /**
     * Both are created by init; log calls init again whenever either one is still null.
     */
    public LogProducerClient client;
    public LogProducerConfig config;
    /**
     * Passed as the extended fields of every record sent through the three-argument log, adding
     * projectName and projectVersion.
     */
    public JSONObject nativeBaseJson = null;
    /**
     * Set by the producer callback after a failed send, then copied into the next record and
     * cleared by baseLog under the instance lock, so each report appears in at most one record; a
     * second failure before then overwrites the first.
     */
    public String errorInfo;
    /**
     * Decoded form of the current page; lastRawPage keeps the undecoded form, and lastPage is
     * re-decoded from it before each navigation or foreground event.
     */
    public String lastPage = "app_start";
    private String lastRawPage = "app_start";
    public String logLinkUuid;
    /**
     * Start time in milliseconds of the current page; routerLog measures dwell time from it and
     * then moves it forward.
     */
    public long lastTime = 0;
    /**
     * Sequence number within the link id; baseLog post-increments it, so the first record gets
     * index 0, and log also uses it for delayed-send batching.
     */
    public int linkIndex = 0;

    /**
     * Stamps the page start time and forces a link id to exist before any record is built.
     */
    public SLSLogManager() {
        initLastTime();
        getLinkUuid();
        linkIndex = 0;
        try {
            nativeBaseJson = new JSONObject();
            nativeBaseJson.put("projectName", "hdteach-Android");
            nativeBaseJson.put("projectVersion", HDDeviceHelper.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 日志的key
    public interface LOG_KEY {
        String TOPIC = "__topic__";
        String SOURCE = "__source__";
        String EVENT_NAME = "event-name"; // 事件名
        String LOG_KEY = "logKey"; // logLinkId
        String LOG_INDEX = "logIndex"; // logIndex
        String OFFLINE_VERSION = "h5-offline-version";
        String ERROR_INFO = "errorInfo";
        String TIME = "time";

        String PAGE_FROM_START = "from_start";
        String PAGE_FROM_END = "from_end";
        String PAGE_FROM = "from"; // 来源页面
        String PAGE_TO = "to"; // 去向页面

        // page
        String PAGE_FROM_BUCKET = "from_bucket";  // 页面停留时长
        String DATA = "data";
    }

    /**
     * Fields are added in a fixed order: topic, source and event name, link id and index, offline
     * version, timestamp, device base data, extended fields, cached and in-memory base data, any
     * pending error, and finally the caller's data serialized as one JSON string under "data".
     * Each optional source has its own try block, so a failure in one still lets the rest of the
     * record be built.
     */
    private Log baseLog(String eventName, String topic, JSONObject data, JSONObject extendedJson) {
        Log log1 = new Log();
        log1.putContent(LOG_KEY.TOPIC, topic);
        log1.putContent(LOG_KEY.SOURCE, topic);
        log1.putContent(LOG_KEY.EVENT_NAME, eventName);


        HashMap<String, String> dataMap = new HashMap<>();

        log1.putContent(LOG_KEY.LOG_KEY, getLinkUuid());
        // Locked so that concurrent log calls each take a distinct index.
        synchronized (this) {
            log1.putContent(LOG_KEY.LOG_INDEX, String.valueOf(linkIndex++));
        }
        log1.putContent(LOG_KEY.OFFLINE_VERSION, HDDeviceHelper.getOfflineVersion());
        log1.putContent(LOG_KEY.TIME, String.valueOf(System.currentTimeMillis()));
        try {
            ArrayMap<String, String> baseData = HDDeviceHelper.getBaseData();
            if (baseData != null && baseData.size() > 0) {
                Set<String> keySet = baseData.keySet();
                for (String key : keySet) {
                    log1.putContent(key, baseData.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extendedJson != null && extendedJson.size() > 0) {
                Iterator<Map.Entry<String, Object>> iterator = extendedJson.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    // Values are turned into strings with String.valueOf, so a null value is
                    // stored as the text "null".
                    log1.putContent(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject cacheBaseData = HDDeviceHelper.getCacheBaseData();
            if (cacheBaseData != null) {
                Iterator<Map.Entry<String, Object>> iterator = cacheBaseData.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    log1.putContent(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject memoryBaseData = HDDeviceHelper.getMemoryBaseData();
            if (memoryBaseData != null) {
                Iterator<Map.Entry<String, Object>> iterator = memoryBaseData.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    log1.putContent(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            synchronized (this) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    log1.putContent(LOG_KEY.ERROR_INFO, errorInfo);
                    errorInfo = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nested values are flattened to their string form; null or empty data still yields "data"
        // as an empty JSON object.
        if (data != null && data.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                dataMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        log1.putContent(LOG_KEY.DATA, JSON.toJSONString(dataMap));
        return log1;
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check stops two threads from both creating one.
     */
    public static SLSLogManager getInstance() {
        if (instance == null) {
            synchronized (SLSLogManager.class) {
                if (instance == null) {
                    instance = new SLSLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Foreground emits arouse_to_frontdesk with from set to the previous page and to set to the
     * given page; background emits deep_in_backstage with only from. If decoding fails, the
     * undecoded value is used.
     */
    public void backgroundLog(boolean foreground, String page) {
        try {
            JSONObject jsonObject = new JSONObject();
            String eventName;
            try {
                lastPage = URLDecoder.decode(lastRawPage, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                page = URLDecoder.decode(page, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (foreground) {
                // 调起到前台
                eventName = "arouse_to_frontdesk";
                jsonObject.put("from", lastPage);
                jsonObject.put("to", page);
            } else {
                // 进入后台
                eventName = "deep_in_backstage";
                jsonObject.put("from", page);
            }
            log(eventName, "event_log", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentPage() {
        return lastPage;
    }

    /**
     * Creates the id lazily; if initLinkUuid fails the id stays empty, and the next call tries
     * again.
     */
    public String getLinkUuid() {
        if (TextUtils.isEmpty(logLinkUuid)) {
            initLinkUuid();
        }
        return logLinkUuid;
    }

    /**
     * Returns the development and test store name whatever the current environment is.
     */
    public String getLog() {
        return logStoreName;
    }

    /**
     * DEV or TEST selects logStoreName, QA selects logQaStoreName, and any other environment keeps
     * the production store. If the producer constructor throws LogProducerException, client stays
     * null, so the next log call runs init again.
     */
    public void init() {
        String encrytSLSAK = EncrytionKey.getEncrytSLSAK();
        String encrytSLSSK = EncrytionKey.getEncrytSLSSK();
        String storeName = logProdStoreName;
        if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.DEV.getEnvType() || HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.TEST.getEnvType()) {
            storeName = logStoreName;
        } else if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
            storeName = logQaStoreName;
        }

        try {
            config = new LogProducerConfig(endpoint, projectName, storeName, encrytSLSAK, encrytSLSSK);

            config.setPacketLogBytes(1024 * 1024); // 每个 LogGroup 的大小
            config.setPacketLogCount(1024); // 每个 LogGroup 的条数
            config.setPacketTimeout(SLSLogConfig.getInstance().getDelayTime()); // LogGroup 的最大发送延迟，单位毫秒

            config.setMaxBufferLimit(64 * 1024 * 1024); // 64 M
            // 发送日志的线程数
            config.setSendThreadCount(30);
            // 取不到存储目录时仍继续完成其余配置
            try {
                // Persistence is switched on only when the app files directory exists; a failure
                // here is caught so the remaining settings are still applied.
                File externalCacheDir = HDBaseApplication.getInstance().getApplicationContext().getFilesDir();
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    config.setPersistent(1);
                } else {
                    config.setPersistent(0);
                }
                config.setPersistentFilePath(externalCacheDir + "/hdclient_log.dat");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With delayed sending enabled, force flush is turned off (0); otherwise every write
            // is flushed (1).
            config.setPersistentForceFlush(SLSLogConfig.getInstance().isEnableDelay() ? 0 : 1);
            config.setPersistentMaxFileCount(10); // 日志存储的最大文件数
            config.setPersistentMaxFileSize(1024 * 1024);  // 单个日志文件的最大大小
            config.setPersistentMaxLogCount(64 * 1024); // 日志最大的数量

            // Any non-zero result code is packed as requestId, errorCode and errorMessage into
            // errorInfo, under the same lock baseLog uses to read and clear it.
            client = new LogProducerClient(config, new LogProducerCallback() {

                @Override
                public void onCall(int resultCode, String requestId, String errorMessage, int rawLength, int compressedBytes) {
                    if (resultCode != 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("requestId", requestId);
                        jsonObject.put("errorCode", resultCode);
                        jsonObject.put("errorMessage", errorMessage);
                        synchronized (SLSLogManager.this) {
                            errorInfo = JSON.toJSONString(jsonObject);
                        }
                    }
                }
            });

        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the dwell timer; routerLog reports from_bucket relative to this moment.
     */
    public void initLastTime() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * MD5 of the device uuid, the current milliseconds and a four-character random code, so each
     * process run gets its own link id; on an exception the previous value is kept.
     */
    public void initLinkUuid() {
        try {
            String deviceFingerprint = HDDeviceHelper.getDeviceUuid();
            logLinkUuid = DigestUtils.md5(deviceFingerprint + System.currentTimeMillis() + RandomUtil.getRandomCode(4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses nativeBaseJson as the extended fields and flush false, so the delayed-send batching in
     * the main log applies.
     */
    public void log(String eventName, String topic, JSONObject data) {
        log(eventName, topic, data, nativeBaseJson, false);
    }

    /**
     * An empty URL, or one equal to the current page, produces no record. The two home URLs return
     * without logging and without moving lastTime.
     */
    public void routerLog(String toUrl) {
        try {
            if (TextUtils.isEmpty(toUrl) || TextUtils.equals(lastPage, toUrl)) {
            } else {

                if (TextUtils.equals(toUrl, "https://home.app.example/www/index.html") || TextUtils.equals(toUrl, "https://home.app.example/www/index.html#/")) {
                    return;
                }
                String topic = null;
                // 统计页面耗时
                long lastEnd = System.currentTimeMillis();
                // Example: lastTime 1000 and now 4500 give from_bucket 3500; lastTime then becomes
                // 4500 even if the send below fails.
                long fromBucket = lastEnd - lastTime;
                JSONObject jsonObject = new JSONObject();
                String rawUrl = toUrl;
                try {
                    lastPage = URLDecoder.decode(lastRawPage, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    toUrl = URLDecoder.decode(toUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jsonObject.put(LOG_KEY.PAGE_FROM, lastPage);
                jsonObject.put(LOG_KEY.PAGE_TO, toUrl);
                jsonObject.put(LOG_KEY.PAGE_FROM_START, lastTime);
                jsonObject.put(LOG_KEY.PAGE_FROM_END, lastEnd);
                jsonObject.put(LOG_KEY.PAGE_FROM_BUCKET, fromBucket);

                lastTime = lastEnd;

                // Offline pages take the route after "&path=". Example: a URL ending
                // "hdOfflineAppId=x&path=/course/list?id=3" gives "/course/list?id=3", then
                // "/course/list" after cutting the query; that has no "#/", so getPath keeps
                // "/course/list", and stripping the slash gives the event name "course/list".
                if (toUrl.contains("hdOfflineAppId=") && toUrl.contains("&path=")) {
                    int index = toUrl.indexOf("&path=");
                    topic = toUrl.substring(index + 6);
                    int queryIndex = topic.indexOf("?");
                    if (topic.contains("?")) {
                        topic = topic.substring(0, queryIndex);
                    }
                } else if (toUrl.contains("?")) {
                    int queryIndex = toUrl.indexOf("?");
                    topic = toUrl.substring(0, queryIndex);
                } else {
                    topic = toUrl;
                }
                if (topic != null) {
                    Uri uri = Uri.parse(topic);
                    // Hash routes keep everything after the host, so the fragment route stays in
                    // the event name; other URLs keep only their path.
                    if (topic.contains("#/")) {
                        String host = uri.getHost();
                        if (!TextUtils.isEmpty(host)) {
                            topic = topic.substring(topic.indexOf(host) + host.length());
                        }
                    } else {
                        topic = uri.getPath();
                    }
                }
                if (topic != null && topic.startsWith("/")) {
                    topic = topic.substring(1);
                }
                // The derived route is the event name under topic "page_log". lastPage and
                // lastRawPage change only after this call, so the record's from is still the
                // previous page.
                log(topic, "page_log", jsonObject);
                lastPage = toUrl;
                lastRawPage = rawUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Records become the main record when the flush argument is true, and otherwise follow the
     * rules below.
     */
    public void log(String eventName, String topic, JSONObject data, JSONObject extendedJson, boolean flush) {

        // While the app is in the background, home_banner_show events are dropped before any
        // record is built.
        if (!HDBaseApplication.getInstance().isForeground()) {
            if (TextUtils.equals(eventName, "home_banner_show")) {
                return;
            }
        }
        try {
            // Locked so concurrent first calls run init only once.
            synchronized (this) {
                if (config == null || client == null) {
                    init();
                }
            }
            config.setTopic(topic);
            Log log1 = baseLog(eventName, topic, data, extendedJson);

            HashMap<String, String> flushSourceMap = SLSLogConfig.getInstance().getFlushSourceMap();
            // Topics listed in the flush source map are always sent immediately, ignoring the
            // delay settings and the flush argument.
            if (flushSourceMap != null && SLSLogConfig.getInstance().getFlushSourceMap().size() > 0 && SLSLogConfig.getInstance().getFlushSourceMap().containsKey(topic)) {
                client.addLog(log1, 1);
            } else {
                if (SLSLogConfig.getInstance().isEnableDelay() && !flush) {
                    // baseLog has already incremented linkIndex, so with a delay count of 5 the
                    // records with index 4, 9, 14 and so on go out immediately, and the others
                    // wait for the packet timeout.
                    if (linkIndex % SLSLogConfig.getInstance().getDelayCount() == 0) {
                        // 延迟发送数据，但每 getDelayCount() 条立即发送一次
                        client.addLog(log1, 1);
                    } else {
                        // 标志为 0，暂不立即发送
                        client.addLog(log1, 0);
                    }
                } else {
                    // 日志标志为 1 为立刻将本地日志添加到生产者的发送队列中
                    client.addLog(log1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
