/*
 * Shared names and state for log collection: keys for device and app fields, monitor-point names
 * wrapped by ExceptionType, log file paths, and mutable static counters. LogUploadService sets
 * pendingLogCount to the number of log files it finds. NetBroadcastReceiver reads that count to
 * decide whether to start an upload; when it starts one, it resets uploadFailCount and sets
 * lastUploadTime.
 */
package com.calvario.sdk.logagent;

public class Constants {

    public static final String MONITOR_CONNECT_ERR = "MonitorPoint_ConnectErr";
    public static final String MONITOR_EXCEPTION = "MonitorPoint_Exception";
    public static final int PRIORITY_LOW = 2;
    public static final int PRIORITY_MEDIUM = 3;
    public static final int PRIORITY_HIGH = 4;

    public static final String CURRENT_VIEW_ID = "currentViewID";//当前页面ID

    public static boolean logEnabled = true;
    /**
     * 请求类型
     */
    public static final String REQUEST_TYPE = "requestType";
    /**
     * app版本
     */
    public static final String APP_VERSION = "appVersion";
    /**
     * 产品版本
     */
    public static final String PRODUCT_VERSION = "productVersion";
    /**
     * 渠道号
     */
    public static final String CHANNEL = "channel";
    /**
     * 客户端ID
     */
    public static final String CLIENT_ID = "clientID";
    /**
     * UUID
     */
    public static final String UUID_KEY = "uuID";
    public static final String USER_ID = "userID";
    /**
     * 系统版本
     */
    public static final String OS_VERSION = "osVersion";
    /**
     * 网络类型，2G,3G,4G
     */
    public static final String NETWORK_TYPE = "networkType";
    /**
     * 手机型号
     */
    public static final String MOBILE_MODEL = "mobileModel";
    /**
     * 手机品牌，如三星，小米，荣耀等
     */
    public static final String MOBILE_BRAND = "mobileBrand";
    /**
     * 运营商，中国移动，联通，电信
     */
    public static final String MOBILE_CARRIER = "mobileCarrier";
    /**
     * 手机分辨率
     */
    public static final String RESOLUTION = "resolution";
    /**
     * sdk版本
     */
    public static final String SDK_VERSION = "1.0";

    public static final String MODEL_VERSION = "modelVersion";

    public static final String MOBILE_IFA = "mobileIFA";
    public static final String MOBILE_IMEI = "mobileImei";
    public static final String MOBILE_IMSI = "mobileImsi";

    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    public static enum ExceptionType {
        //连接错误
        TYPE_CONNECTERR(MONITOR_CONNECT_ERR),
        //异常
        TYPE_EXCEPTION(MONITOR_EXCEPTION);


        public String type;

        private ExceptionType(String type) {

            this.type = type;
        }

        public String getType() {
            return type;
        }

    }


    /**
     * LogUploadService appends this to Context.getFilesDir(), giving the logs folder under the
     * app's files directory.
     */
    public static final String LOG_DIR = "/logs";

    public static final String USER_LOG_FILE = "/userLog.txt";   //用户行为
    public static final String USER_TEMP_LOG_FILE = "/userTempLog.txt";   //用户行为
    /**
     * LogUploadService takes any file whose name contains this, so userLog.txt qualifies but
     * userTempLog.txt does not.
     */
    public static final String USER_LOG_PREFIX = "userLog";
    public static final int MAX_FILE_COUNT = 3;//最大待上传日志文件个数
    /**
     * Being static, it lasts only as long as the process: after a restart it is 0 until
     * LogUploadService scans again, and until then NetBroadcastReceiver starts nothing.
     */
    public static int pendingLogCount = 0;
    public static int uploadFailCount = 0;//日志上传失败次数
    public static long lastUploadTime = 0;//上次上传日志的时间
    public static int MAX_BATCH_SIZE = 4;//最大缓存条目数

    public static Object lock = new Object();


}
