/*
 * Uploads a local file to an OSS bucket and reports the resulting object key through a listener on
 * the main thread. Each upload first installs a credential provider that fetches temporary STS
 * credentials over HTTP and falls back to a copy of the last good response cached in shared
 * preferences. The large-file path splits the file into fixed-size parts and uploads them on the
 * calling thread, then completes asynchronously. A failure on that path restarts the upload as a
 * single asynchronous put. Each call overwrites the shared credential provider and the last token
 * result on the one lazily created instance, while the client configuration persists between
 * calls.
 */
package com.calvario.sdk.http.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.http.HDHttpConfig;
import com.calvario.sdk.http.model.OssTokenResult;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.ShareStoreHelper;
import com.calvario.sdk.util.cache.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callers reach this through getInstance. Whichever upload method runs first creates the OSS
 * client configuration, which is kept in conf and reused by later calls until destroyClient clears
 * it.
 */
public class OssUploadClient {

    /**
     * Read once at class load from the JVM system property, with a fallback default; every
     * OSSClient built here points at this endpoint.
     */
    public static final String OSS_EDNPOINT = System.getProperty("hdteach.ossEndpoint", "https://oss-cn-hangzhou.aliyuncs.com");

    public static final String IP_STS = "https://oss-cn-hangzhou.aliyuncs.com";

    public static final String BODY_JSON = " {\"type\": \"file\", \"isPrivate\": false,\"isTemp\": false} ";

    /**
     * 上传oss前缀
     */
    public static final String OSS_URL = "";
    public static final String URL_PATH = "api/v1/base/assume-role-for-fe";
    /**
     * Starts as the endpoint plus URL_PATH. The static block further down runs after this
     * initializer and replaces it, and init may replace it again for app types other than the two
     * known ones.
     */
    public static String fullPath = OSS_EDNPOINT + URL_PATH;
    /**
     * 上传oss包名
     */
    public static String BUCKET_NAME = "hdteach";
    /**
     * App type values. TYPE_HDTEACH also selects userType 1 in getAuthorization and the png key
     * pattern in getObjectKey; TYPE_SHOP selects the shop_ key pattern.
     */
    public static final int TYPE_HDTEACH = 1;
    public static final int TYPE_SHOP = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {

    }

    /**
     * Format for generated TYPE_HDTEACH keys: the first slot is the user id, the second the
     * timestamp followed by random digits.
     */
    public static final String flashPlaceHolder = "hdteach/%s/%s.png";
    public static final String TAG = "OssUploadClient";
    public  String url;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Listener callbacks and progress dialog calls are posted here so they run on the main looper,
     * whatever thread the OSS SDK or the caller used.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public ClientConfiguration conf;
    public OSSFederationCredentialProvider credentialProvider = null;
    /**
     * Last parsed credential response, set by either the network fetch or the cache read;
     * onHDSuccess reports success only while it and its data are non-null.
     */
    public OssTokenResult ossTokenResult;
    public static OssUploadClient instance;


    /**
     * Lazily creates the single shared instance, checking again inside the class lock so two
     * threads racing on first use build only one.
     */
    public static OssUploadClient getInstance() {
        if (instance == null) {
            synchronized (OssUploadClient.class) {
                if (instance == null) {
                    instance = new OssUploadClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds "token=<token>&userId=<cityId>&userType=<1 or 2>" and Base64-encodes it without line
     * breaks; any app type other than TYPE_HDTEACH yields userType 2.
     */
    private String getAuthorization(int appType, String cityId, String token) {
        String userType = "2";
        if (appType == TYPE_HDTEACH) {
            userType = "1";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("token=").append(token).append("&").append("userId=").append(cityId)
                .append("&").append("userType=").append(userType);
        return Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);

    }

    /**
     * Both methods are invoked on the main thread. onUploadSuccess receives the https form of the
     * object key, or, after a downgraded failure, the caller's own fileName.
     */
    public interface OssUploadListener {
        void onUploadSuccess(String objectKey);
        void onUploadFailed();
    }

    /**
     * Short form with an empty fileName, so getObjectKey generates the key.
     */
    public void uploadBigFile(Context context, int appType, String cityId, String userId, String
            token, String filePath, OssUploadListener ossUploadListener) {
        uploadBigFile(context, appType, cityId, userId, token, filePath, "", ossUploadListener);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param filePath
     * @param ossUploadListener
     */
    public void uploadFile(Context context, int appType, String cityId, String userId, String
            token, String filePath, OssUploadListener
            ossUploadListener) {
        uploadFile(context, appType, cityId, userId, token, filePath, "", ossUploadListener);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param userId
     * @param filePath
     * @param fileName 文件放到oss上的地址
     */
    public void uploadBigFile(Context context, int appType, String cityId, String userId, String
            token,
                              String filePath, String fileName,
                              OssUploadListener ossUploadListener) {
        // Delegates with an empty order id and toast text, downgrade off and the progress dialog
        // on.
        uploadBigFile(context, appType, cityId, userId, token, "", filePath, fileName, "",
                ossUploadListener, false, true);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param filePath
     * @param fileName 文件放到oss上的地址
     */
    public void uploadFile(Context context, int appType, String cityId, String userId, String
            token, String filePath, String fileName, OssUploadListener ossUploadListener) {
        // Same defaults as the big-file overload: empty order id and toast, downgrade off,
        // progress dialog on.
        uploadFile(context, appType, cityId, userId, token, "", filePath, fileName, "",
                ossUploadListener, false, true);
    }

    /**
     * 分片上传
     *
     * @param context
     * @param filePath
     * @param fileName
     * @param ossUploadListener
     */

    public void uploadBigFile(Context context, int appType, String cityId, String userId, String
            token, String orderId, String filePath, String fileName, String toastMsg,
                              OssUploadListener ossUploadListener, boolean downgrade, boolean showProgress) {
        // For app types other than the two known constants, this points fullPath at a different
        // credential URL before the provider below uses it.
        init(appType);
        // The OSS SDK calls this whenever it needs credentials, and each call does a blocking HTTP
        // fetch through getOSSFederationToken. No listener is passed, so credential problems here
        // surface only as upload exceptions, which trigger the fallback below.
        credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken
            getFederationToken() {
                return getOSSFederationToken(context, orderId, appType, userId, token, filePath,
                        null, false);
            }
        };

        // Only the first call after construction or destroyClient applies these values; if
        // uploadFile ran first, its 15 second timeouts stay in effect here too. With zero retries,
        // a failed request is not repeated by the SDK.
        if (conf == null) {
            conf = new ClientConfiguration();
            conf.setConnectionTimeout(25 * 1000); // 连接超时
            conf.setSocketTimeout(25 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(0); // 失败后最大重试次数
            if (HDBaseConfig.getInstance().isDebug()) {
                OSSLog.enableLog();
            }
        }
        ObjectMetadata meta = new ObjectMetadata();
        try {
            meta.setContentType("application/octet-stream");
            meta.setContentEncoding("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            postLogMessage(e.getMessage());
        }
        OSS oss = new OSSClient(context, OSS_EDNPOINT, credentialProvider, conf);
        String objectKey = fileName;
        if (TextUtils.isEmpty(fileName)) {
            //非必填
            objectKey = getObjectKey(cityId, userId, appType);
        }
        // 创建初始化分片上传的请求。
        InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest
                (BUCKET_NAME, objectKey, meta);
        // initMultipartUpload and uploadPart return their results directly, so the calling thread
        // waits for the initiation and for every part; only the final completion is asynchronous.
        try {
            // 通过请求创建分片上传事件，获取上传的uploadId。
            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(initRequest);
            String uploadId = initResult.getUploadId(); // 获取到本次分片上传的uploadId。
            File file = new File(filePath);
            long fileLength = file.length();
            // With 200 KB parts, a 500,000-byte file gives partCount = ceil(500000 / 204800) = 3.
            // Parts 1 and 2 are 204,800 bytes each, and part 3 is 500000 - 2 * 204800 = 90,400
            // bytes.
            int partSize = 1024 * 200; // 每个分片的大小，用于计算文件有多少个分片。单位为byte。
            int partCount = (int) Math.ceil(file.length() * 1.0 / partSize); // 计算文件有多个分片。
            // Completion needs every part's number and ETag in this list. Part numbers run from 1
            // to partCount, in upload order.
            List<PartETag> partETags = new ArrayList<PartETag>();
            // 遍历分片上传。
            for (int i = 1; i < partCount + 1; i++) {

                byte[] partData = new byte[i == partCount ? (int) (fileLength - (partCount -
                        1) * partSize) : partSize];
                // The file is reopened for every part and positioned at (i - 1) * partSize.
                // readFully throws if fewer bytes remain than the part needs, and the IOException
                // handler below then takes over.
                RandomAccessFile rFile = new RandomAccessFile(filePath, "r");
                rFile.seek((i - 1) * partSize);
                rFile.readFully(partData); // 读取每个分片的内容。
                rFile.close();
                UploadPartRequest uploadPartRequest = new UploadPartRequest();
                uploadPartRequest.setBucketName(BUCKET_NAME);
                uploadPartRequest.setObjectKey(objectKey);
                uploadPartRequest.setUploadId(uploadId);
                uploadPartRequest.setPartNumber(i);
                uploadPartRequest.setPartContent(partData);
                try {
                    UploadPartResult uploadPartResult = oss.uploadPart(uploadPartRequest);
                    partETags.add(new PartETag(i, uploadPartResult.getETag()));
                } catch (ServiceException oe) {
                    // The error code is logged before rethrowing, so the outer ServiceException
                    // handler still logs the message and falls back.
                    OSSLog.logError(oe.getErrorCode());
                    throw oe;
                }
            }
            // 所有分片上传后，异步合并为完整文件。
            CompleteMultipartUploadRequest completeMultipartUploadRequest = new
                    CompleteMultipartUploadRequest(BUCKET_NAME, objectKey, uploadId, partETags);

            oss.asyncCompleteMultipartUpload(completeMultipartUploadRequest, new
                    OSSCompletedCallback<CompleteMultipartUploadRequest,
                            CompleteMultipartUploadResult>() {
                        @Override
                        public void onSuccess(CompleteMultipartUploadRequest request,
                                              CompleteMultipartUploadResult result) {

                            // The listener is told only when the SDK hands back the request;
                            // onHDSuccess then posts the result to the main thread.
                            if (request != null) {
                                onHDSuccess(context, request.getObjectKey(),
                                        ossUploadListener);
                            }
                        }

                        @Override
                        public void onFailure(CompleteMultipartUploadRequest request,
                                              ClientException clientException,
                                              ServiceException serviceException) {
                            // Logging is wrapped so that an exception while logging cannot prevent
                            // the fallback call below.
                            try {
                                if (clientException != null) {
                                    // 客户端异常
                                    postLogMessage(clientException.getMessage());
                                }
                                if (serviceException != null) {
                                    // 服务端异常
                                    postLogMessage(serviceException.getMessage());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // 失败后改为普通上传
                            onUploadBigFileFail(context, appType, cityId, userId, token, "",
                                    filePath, fileName, "", ossUploadListener, false, true);
                        }
                    });
        } catch (ClientException e) {
            // Every exception type gets the same handling: log the message, then retry the whole
            // file as one put through onUploadBigFileFail.
            e.printStackTrace();
            postLogMessage(e.getMessage());
            onUploadBigFileFail(context, appType, cityId, userId, token, "", filePath,
                    fileName, "", ossUploadListener, false, true);
        } catch (ServiceException e) {
            e.printStackTrace();
            postLogMessage(e.getMessage());
            onUploadBigFileFail(context, appType, cityId, userId, token, "", filePath, fileName,
                    "", ossUploadListener, false, true);
        } catch (IOException e) {
            e.printStackTrace();
            postLogMessage(e.getMessage());
            onUploadBigFileFail(context, appType, cityId, userId, token, "", filePath, fileName,
                    "", ossUploadListener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            postLogMessage(e.getMessage());
            onUploadBigFileFail(context, appType, cityId, userId, token, "", filePath,
                    fileName, "", ossUploadListener, false, true);
        }
    }

    /**
     * Fallback from multipart to a single put. It calls uploadFile with the app type set to
     * TYPE_HDTEACH and forwards the other arguments unchanged.
     */
    private void onUploadBigFileFail(Context context, int appType, String cityId,
                                     String userId, String
                                             token, String orderId,
                                     String filePath, String fileName, String toastMsg,
                                     OssUploadListener ossUploadListener, boolean downgrade, boolean showProgress) {
        uploadFile(context, TYPE_HDTEACH, cityId, userId, token, orderId, filePath,
                fileName, toastMsg, ossUploadListener, downgrade, showProgress);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param filePath
     * @param fileName 文件放到oss上的地址
     */
    public void uploadFile(Context context, int appType, String cityId, String userId, String
            token, String orderId, String filePath, String fileName, String toastMsg,
                           OssUploadListener ossUploadListener, boolean downgrade, boolean showProgress) {
        init(appType);
        // Unlike the multipart path, this provider passes along the listener and downgrade flag,
        // though the token fetch itself uses only the context and token.
        credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken
            getFederationToken() {
                return getOSSFederationToken(context, orderId, appType, userId, token, filePath,
                        ossUploadListener, downgrade);
            }
        };

        // Uses shorter 15 second timeouts than the multipart path, but only if this call is the
        // one that creates conf.
        if (conf == null) {
            conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(0); // 失败后最大重试次数
            if (HDBaseConfig.getInstance().isDebug()) {
                OSSLog.enableLog();
            }
        }
        // The dialog is shown only for HDBaseActivity contexts, and a null or empty toastMsg
        // becomes an empty message. It is posted so this works when called from a background
        // thread.
        if (context instanceof HDBaseActivity&&showProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((HDBaseActivity) context).showProgressDialog(TextUtils.isEmpty(toastMsg) ?
                            "" : toastMsg);
                }
            });

        }
        ObjectMetadata meta = new ObjectMetadata();
        try {
            // An empty path, or a missing or empty file, is rejected before any network work.
            // onFail then clears the cached credentials and reports according to the downgrade
            // flag.
            if (TextUtils.isEmpty(filePath)) {
                // 上传异常日志
                postLogMessage(filePath, "filePath is empty");
                onFail(context, fileName, token, downgrade, ossUploadListener);
                return;
            }
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0) {
                // 上传异常日志
                postLogMessage(filePath, "file not exist");
                onFail(context, fileName, token, downgrade, ossUploadListener);
                return;
            }
            // The whole file is read here to compute its MD5, which is sent Base64-encoded as
            // Content-MD5 so the server can check the body. A read failure lands in the catch
            // below.
            meta.setContentMD5(BinaryUtil.toBase64String(BinaryUtil.calculateMd5(filePath)));
            meta.setContentType("application/octet-stream");
            meta.setContentEncoding("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            // 上传异常日志
            postLogMessage(e.getMessage());
            onFail(context, fileName, token, downgrade, ossUploadListener);
            return;
        }
        OSS oss = new OSSClient(context, OSS_EDNPOINT, credentialProvider, conf);
        String objectKey = fileName;
        if (TextUtils.isEmpty(fileName)) {
            //非必填
            objectKey = getObjectKey(cityId, userId, appType);
        }
        // The key is either the caller's fileName or the generated one; the SDK reads the body
        // from filePath.
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath, meta);

        // asyncPutObject returns at once, and the outcome arrives in one of the two callbacks
        // below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                if (request != null) {
                    onHDSuccess(context, request.getObjectKey(), ossUploadListener);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                try {
                    if (clientException != null) {
                        // 客户端异常
                        postLogMessage(clientException.getMessage());
                    }
                    if (serviceException != null) {
                        // 服务端异常
                        postLogMessage(serviceException.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                onFail(context, fileName, token, downgrade, ossUploadListener);
            }
        });
    }

    /**
     * Clears the cached credential response for this token, so the next upload must fetch fresh
     * credentials, then closes the progress dialog. With downgrade set, the listener still gets
     * onUploadSuccess with the caller's fileName, which may be empty, instead of a URL; otherwise
     * it gets onUploadFailed.
     */
    private void onFail(Context context, String fileName, String token, boolean downgrade
            , OssUploadListener ossUploadListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareStoreHelper.putString(context, token + "_" + "cache_token", "");
                if (context instanceof HDBaseActivity) {
                    ((HDBaseActivity) context).dismissProgressDialog();
                }
                if (downgrade) {
                    if (ossUploadListener != null) {
                        ossUploadListener.onUploadSuccess(fileName);
                    }
                } else {
                    if (ossUploadListener != null) {
                        ossUploadListener.onUploadFailed();
                    }
                }
            }
        });

    }

    private void onHDSuccess(Context context, String objKey, OssUploadListener ossUploadListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof HDBaseActivity) {
                    ((HDBaseActivity) context).dismissProgressDialog();
                }
                if (ossTokenResult != null && ossTokenResult.data != null) {
                    if (ossUploadListener != null) {
                        String fullUrl = objKey + "";
                        // A key starting with "https" also starts with "http", so any key
                        // beginning with "http" is passed through unchanged.
                        if (!fullUrl.startsWith("https") && !fullUrl.startsWith("http")) {
                            fullUrl = "https://" + fullUrl;
                        }
                        ossUploadListener.onUploadSuccess(fullUrl);
                    }
                }
            }
        });

    }

    /**
     * Matches on the text from the last dot onward, including the dot and ignoring case, so
     * "a/b.GIF" gives image/gif. A path with no dot makes substring(-1) throw
     * StringIndexOutOfBoundsException. An unmatched extension returns image/jpeg.
     */
    public static String getContentType(String imagePath) {
        String contentType = imagePath.substring(imagePath.lastIndexOf("."));
        if (".bmp".equalsIgnoreCase(contentType)) {
            return "image/bmp";
        }
        if (".gif".equalsIgnoreCase(contentType)) {
            return "image/gif";
        }
        if (".jpeg".equalsIgnoreCase(contentType) || ".jpg".equalsIgnoreCase(contentType) || ".png".equalsIgnoreCase(contentType)) {
            return "image/jpeg";
        }
        if (".html".equalsIgnoreCase(contentType)) {
            return "text/html";
        }
        if (".txt".equalsIgnoreCase(contentType)) {
            return "text/plain";
        }
        if ("".equalsIgnoreCase(contentType)) {
            return "application/vnd.visio";
        }

        if ("".equalsIgnoreCase(contentType) ||
                "".equalsIgnoreCase(contentType)) {
            return "application/vnd.ms-powerpoint";
        }
        if (".doc".equalsIgnoreCase(contentType) ||
                "".equalsIgnoreCase(contentType)) {
            return "application/msword";
        }
        if (".xml".equalsIgnoreCase(contentType)) {
            return "text/xml";
        }
        return "image/jpeg";
    }

    /**
     * Takes an extension without the dot and matches only its all-upper or all-lower spelling, so
     * "Jpg" or an unlisted value falls through to text/html. A null argument throws
     * NullPointerException at the first equals.
     */
    public static String contentType(String imagePath) {
        String contentType = imagePath;
        if (contentType.equals("BMP") || contentType.equals("bmp")) {
            return "image/bmp";
        }

        if (contentType.equals("GIF") || contentType.equals("gif")) {
            return "image/gif";
        }

        if (contentType.equals("JPEG") || contentType.equals("jpeg")
                || contentType.equals("JPG") || contentType.equals("jpg")
                || contentType.equals("PNG") || contentType.equals("png")) {
            return "image/jpeg";
        }

        if (contentType.equals("HTML") || contentType.equals("html")) {
            return "text/html";
        }

        if (contentType.equals("TXT") || contentType.equals("txt")) {
            return "text/plain";
        }

        if (contentType.equals("") || contentType.equals("")) {
            return "application/vnd.visio";
        }

        if (contentType.equals("") || contentType.equals("")
                || contentType.equals("") || contentType.equals("")) {
            return "application/vnd.ms-powerpoint";
        }
        if (contentType.equals("") || contentType.equals("")
                || contentType.equals("DOC") || contentType.equals("doc")) {
            return "application/msword";
        }
        if (contentType.equals("XML") || contentType.equals("xml")) {
            return "text/xml";
        }
        if (contentType.equals("") || contentType.equals("")) {
            return "video/mp4";
        }

        return "text/html";
    }

    /**
     * Clearing conf makes the next upload build a new ClientConfiguration with that method's
     * timeouts.
     */
    public void destroyClient() {
        conf = null;
    }

    /**
     * Performs a blocking GET on fullPath through the shared OkHttp client. If the response JSON
     * has a securityToken, it is cached verbatim under "<token>_cache_token" and turned into
     * credentials. A non-2xx status, a missing securityToken or an IOException falls back to
     * getCacheToken. A successful but empty body returns null.
     */
    private OSSFederationToken getOSSFederationToken(Context context,
                                                     String orderId, int appType, String userId, String token,String filePath, OssUploadListener ossUploadListener, boolean downgrade) {
        OSSFederationToken oSSFederationToken = null;
        try {
            Request request = new Request.Builder()
                    .url(fullPath)
                    .build();
            Call call = AndroidOkHttpClient.getDNSInstance().newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                // The body is read fully into a string before it is closed, since it can be
                // consumed only once.
                String responseStr = response.body().string();
                response.body().close();
                if (!TextUtils.isEmpty(responseStr)) {
                    ossTokenResult = JsonUtil.json2Object(responseStr,
                            OssTokenResult.class);
                    if (ossTokenResult != null && ossTokenResult.data != null && ossTokenResult
                            .data.securityToken != null) {
                        ShareStoreHelper.putString(context, token + "_" + "cache_token",
                                responseStr);
                        oSSFederationToken = new OSSFederationToken
                                (ossTokenResult.data.accessKeyId,
                                        (ossTokenResult.data.accessKeySecret),
                                        (ossTokenResult.data.securityToken),
                                        (ossTokenResult.data.expiration));
                    } else {
                        oSSFederationToken = getCacheToken(context, token);
                    }
                }
            } else {
                oSSFederationToken = getCacheToken(context, token);
            }
        } catch (IOException e) {
            oSSFederationToken = getCacheToken(context, token);
        }
        return oSSFederationToken;
    }

    /**
     * Reads this token's cached raw response. If it parses and has a securityToken, it becomes
     * ossTokenResult and yields credentials; otherwise the entry is blanked so the same copy is
     * not parsed again. With no cache entry, the result is null.
     */
    private OSSFederationToken getCacheToken(Context context, String token) {
        OSSFederationToken oSSFederationToken = null;
        String cacheToken = ShareStoreHelper.getString(context, token + "_" + "cache_token");
        if (!TextUtils.isEmpty(cacheToken) && !TextUtils.isEmpty(cacheToken)) {
            ossTokenResult = JsonUtil.json2Object(cacheToken, OssTokenResult.class);
            if (ossTokenResult != null && ossTokenResult.data != null && ossTokenResult.data
                    .securityToken != null) {
                oSSFederationToken = new OSSFederationToken(ossTokenResult.data.accessKeyId,
                        (ossTokenResult.data.accessKeySecret),
                        (ossTokenResult.data.securityToken),
                        (ossTokenResult.data.expiration));
            } else {
                ShareStoreHelper.putString(context, token + "_" + "cache_token", "");
            }
        }
        return oSSFederationToken;
    }

    /**
     * Builds a key from the current time. TYPE_HDTEACH gives hdteach/<userId>/<millis><4 random
     * digits>.png, TYPE_SHOP gives shop_1_<userId>_<millis>, and any other type gives the bare
     * millisecond count.
     */
    private String getObjectKey(String cityId, String userId, int appType) {
        String prefix = String.valueOf(System.currentTimeMillis());
        switch (appType) {
            case TYPE_HDTEACH:
                prefix = toUtf8(String.format(flashPlaceHolder, userId, (String.valueOf(System
                        .currentTimeMillis()) +
                        getRandomCode(4))));
                break;
            case TYPE_SHOP:
                prefix = "shop_" + "1" + "_" + userId + "_" + System.currentTimeMillis();
                break;
            default:
                break;
        }
        return prefix;
    }

    /**
     * Round-trips the string through UTF-8 bytes; null comes back only if the UTF-8 charset were
     * reported unsupported.
     */
    public String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Leaves fullPath as the static block set it for the two known app types; any other value
     * switches it to the assume-role path under the configured base IP. Because fullPath is
     * static, the change persists for later calls of every type.
     */
    private void init(int appType) {
        switch (appType) {
            case TYPE_HDTEACH:
            case TYPE_SHOP:
                break;
            default:
                fullPath = HDHttpConfig.getInstance().getIP() + "api/v1/base/assume-role-for-fe";
                break;
        }
    }

    /**
     * Each digit is from 0 to 9 and is appended as text, so leading zeros are kept and length 4
     * can give "0372".
     */
    private String getRandomCode(int length) {
        StringBuffer code = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int rand = (int) (Math.random() * 10);
            code.append(rand);
        }
        return code.toString();
    }

    static {
        // Runs after the field initializers above, so this value replaces OSS_EDNPOINT + URL_PATH
        // as the starting credential URL; it calls HDHttpConfig while the class is loading.
        fullPath = HDHttpConfig.getInstance().getIP() + "api/v1/base-service/sts/assume-role-for-fe";
    }

    /**
     * Wraps the path and message in a JSON object with the keys filePath and errorMsg before
     * forwarding it; a JSON failure is printed, not thrown.
     */
    private void postLogMessage(String filePath, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filePath", filePath);
            jsonObject.put("errorMsg", errorMsg);
            postLogMessage(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLogMessage(String tag, String filePath, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filePath", filePath);
            jsonObject.put("errorMsg", errorMsg);
            postLogMessage(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the message to the configured log listener under the upload_exception event name;
     * nothing is sent when there is no listener or the message is empty.
     */
    private void postLogMessage(String logMessage) {
        if (HDBaseConfig.getInstance().getLogListener() != null && !TextUtils.isEmpty
                (logMessage)) {
            HDBaseConfig.getInstance().getLogListener().log
                    ("",
                            "upload_exception", logMessage);
        }
    }
}
