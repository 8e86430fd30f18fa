/*
 * Keeps the list of Weex pages, their downloaded JS bundles and the page config up to date, and
 * turns a page URL into the Intent that opens it. Config JSON comes from a preset asset or a
 * downloaded weex_config file. It is parsed on one background thread and stored through
 * ConfigManager, then reloaded into mConfigList on the main thread, which also starts update to
 * fetch missing or stale bundles. A bundle is kept only when its MD5 matches, and its modified
 * time and version are recorded so later lookups can tell whether the local file is still valid.
 */
package com.calvario.sdk.weex.version;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.util2.DigestUtils;
import app.util2.FileUtils2;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.util.AppUtil;
import com.calvario.sdk.util.ShareStoreHelper;
import com.calvario.sdk.util.StringUtils;
import com.calvario.sdk.weex.bean.PageInfo;
import com.calvario.sdk.weex.bean.VersionInfo;
import com.calvario.sdk.weex.bean.WeexVersionInfo;
import com.calvario.sdk.weex.config.HDWeexConfig;
import com.calvario.sdk.weex.http.DownLoaderTask;
import com.calvario.sdk.weex.router.WeexNav;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeexVersionManager {
    public static volatile WeexVersionManager instance;
    public List<PageInfo> mConfigList;
    public String filePath = null;
    /**
     * Per-page bundle downloads run here, up to 15 at once. Config parsing goes through the static
     * single-thread executor instead, so two parses never overlap.
     */
    public ExecutorService downloadThreadPool = Executors.newFixedThreadPool(15);
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so message 1, sent after each parse, reloads mConfigList and
     * starts update(true) on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {//handleMessage()继承的是父类Handler的方法
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mConfigList = WXJsonUtils.getList(ConfigManager.getWeexConfig(HDBaseConfig.getInstance().getApplication()), PageInfo.class);
                    update(true);
                    break;
            }
        }
    };

    public WeexVersionManager() {
        // filePath is set before initConfig because a preset parse started there later triggers
        // downloads into this folder.
        filePath = FileUtils2.getInternalFilesPath(HDBaseConfig.getInstance().getApplication());
        initConfig();
    }

    /**
     * Runs before each lookup. While a background preset read is still pending, this can queue
     * another one.
     */
    private void checkConfig() {
        if (mConfigList == null) {
            initConfig();
        }
    }

    /**
     * An empty expected MD5 counts as a match, so pages without a checksum are never rejected
     * here.
     */
    private boolean checkFileMd5(String md5, String filePath) {
        if (!TextUtils.isEmpty(md5))
            return TextUtils.equals(md5, DigestUtils.md5OfFile(filePath));
        return true;
    }

    private void downloadJs(final PageInfo weexConfig, final boolean isNeedReload) {
        String downloadUrl = weexConfig.jsFileUrl;
        if (TextUtils.isEmpty(downloadUrl))
            return;
        // Protocol-relative URLs such as //host/a.js get https: or http: in front, according to
        // ConfigManager.isSupportHttps.
        if (downloadUrl.startsWith("//")) {
            if (ConfigManager.isSupportHttps)
                downloadUrl = "https:" + downloadUrl;
            else
                downloadUrl = "http:" + downloadUrl;
        }
        DownLoaderTask downLoaderTask = new DownLoaderTask(downloadUrl, filePath, weexConfig.page, new DownLoaderTask.DownloadCallBack() {
            @Override
            public void onPostExecute() {
                // The bundle is saved with the page value as its file name. On an MD5 match, its
                // modified time and version are recorded, and update and the private
                // getIntentByUrl compare against them later. On a mismatch the file is deleted, so
                // the next check downloads it again.
                File file = new File(filePath, weexConfig.page);
                if (checkFileMd5(weexConfig.md5, file.getPath())) {
                    ShareStoreHelper.putLong(HDBaseConfig.getInstance().getApplication(), "weex_file_modified_time" + weexConfig.page, file.lastModified());
                    ShareStoreHelper.putString(HDBaseConfig.getInstance().getApplication(), "weex_file_version" + weexConfig.page, weexConfig.version);
                } else {
                    file.delete();
                }
                if (isNeedReload && weexConfig.needNotice == 1) {
                }
            }
        });
        downLoaderTask.executeOnExecutor(downloadThreadPool);
    }

    public static WeexVersionManager getInstance() {
        if (instance == null) {
            synchronized (WeexVersionManager.class) {
                if (instance == null) {
                    instance = new WeexVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Splits the stored and given versions on dots and compares them part by part; any difference,
     * an unparsable part or a different part count means an update. Example: stored 1.2 and given
     * 1.2.1 have equal parts but lengths 2 and 3, so the result is true. Stored 1.2.1 and given
     * 1.2 throw when the third given part is read, and the catch returns true. Nothing stored also
     * returns true.
     */
    public boolean checkVersionUpdate(String versionJson) {
        if (TextUtils.isEmpty(versionJson))
            return false;
        String configJson = ShareStoreHelper.getString(HDBaseConfig.getInstance().getApplication(), "weex_config_version" + AppUtil.getAppVersion(HDBaseConfig.getInstance().getApplication()));
        if (TextUtils.isEmpty(configJson)) {
            return true;
        } else {
            String[] local = configJson.split("\\.");
            String[] json = versionJson.split("\\.");
            for (int i = 0; i < local.length; i++) {
                int localVersion, jsonVersion;
                try {
                    localVersion = Integer.parseInt(local[i]);
                    jsonVersion = Integer.parseInt(json[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                if (localVersion != jsonVersion) {
                    return true;
                }
            }
            return json.length != local.length;
        }
    }

    public Intent getIntentByUrl(Context context, String url, boolean isDialog) {
        checkConfig();
        if (mConfigList != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String page = uri.getPath();
            if (url.contains("?")) {
                page = url.substring(0, url.indexOf("?"));
            }
            String param = uri.getQuery();
            // Only the Intent gets the URL with random=<millis> appended; page and query still
            // come from the original URL.
            String url1 = new StringBuffer(url).append(url.contains("?") ? "&random=" : "?random=").append(System.currentTimeMillis()).toString();
            for (PageInfo weexConfig : mConfigList) {
                if (TextUtils.equals(weexConfig.page, page)) {
                    // params is written on the shared PageInfo and read by the private overload,
                    // so it must be set before that call. It holds ?query only when the page also
                    // has an HTML URL.
                    weexConfig.params = "";
                    if (!TextUtils.isEmpty(weexConfig.htmlUrl) && !TextUtils.isEmpty(param)) {
                        weexConfig.params = new StringBuffer().append("?").append(param).toString();
                    }
                    Intent intent;
                    // The Weex path needs both the global switch and jsSwitch 1 on the page.
                    // Otherwise the activity named by the page config is opened, with the HTML URL
                    // and the query parameters copied as extras.
                    if (ConfigManager.getWeexEnable(HDBaseConfig.getInstance().getApplication()) && weexConfig.jsSwitch == 1) {
                        intent = getIntentByUrl(context, url1, weexConfig, isDialog);
                        intent.putExtra("render_type", 0);
                    } else {
                        intent = new Intent();
                        String weexFlag = uri.getQueryParameter("StartTypeKey");
                        if (!TextUtils.isEmpty(weexFlag) && TextUtils.equals(weexFlag, "newFlag")) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.setClassName(context, weexConfig.name);
                        intent.putExtra("extra_h5", weexConfig.htmlUrl + weexConfig.params);
                        intent.putExtra("render_type", 1);
                        intent = WeexNav.putIntentExtra(url1,intent);
                    }
                    if (intent != null) {
                        // This replaces the page_name the private overload stored from the name
                        // field, so the extra ends up holding the page value.
                        if (!TextUtils.isEmpty(weexConfig.page)) {
                            intent.putExtra("page_name", weexConfig.page);
                        }
                        return intent;
                    }
                }
            }
        }
        // Returns null when no page matches, the URL is empty or the config has not loaded yet.
        return null;
    }

    private Intent getIntentByUrl(Context context, String url, PageInfo weexConfig, boolean isDialog) {
        Uri uri = Uri.parse(url);
        String weexFlag = uri.getQueryParameter("StartTypeKey");
        // Start type stays 2 unless StartTypeKey holds digits.
        int startType = 2;
        if (!TextUtils.isEmpty(weexFlag) && StringUtils.isNumeric(weexFlag)) {
            startType = Integer.parseInt(weexFlag);
        }

        Intent intent = WeexNav.navigat(context,startType,isDialog);
        File file = new File(filePath, weexConfig.page);
        // The local bundle is used only if it exists, passes the MD5 check and still has the
        // modified time recorded after its download. Otherwise the remote JS URL is passed and
        // update(false) starts refreshing bundles in the background.
        if (file.exists() && checkFileMd5(weexConfig.md5, file.getPath()) && file.lastModified() == ShareStoreHelper.getLong(HDBaseConfig.getInstance().getApplication(), "weex_file_modified_time" + weexConfig.page)) {
            intent.putExtra("extra_url", file.getAbsolutePath());
        } else {
            intent.putExtra("extra_url", weexConfig.jsFileUrl);
            update(false);
        }
        intent.putExtra("extra_h5", weexConfig.htmlUrl + weexConfig.params);
        intent.putExtra("extra_bundle_url", url);
        intent.putExtra("page_name", weexConfig.name);
        return intent;
    }

    public void initConfig() {
        mConfigList = WXJsonUtils.getList(ConfigManager.getWeexConfig(HDBaseConfig.getInstance().getApplication()), PageInfo.class);
        // When nothing usable is stored, the preset asset is parsed asynchronously, and
        // mConfigList stays null until the handler reloads it.
        if (mConfigList == null) {
            readPresetWeexConfig();
        }
    }

    public void readPresetWeexConfig() {
        executorService.execute(new PresetReadConfigThread());
    }

    public void readWeexConfig() {
        executorService.execute(new ReadConfigThread());
    }

    public class ReadConfigThread implements Runnable {
        private ReadConfigThread() {
        }

        @Override
        public void run() {
            parseObject(false);
        }
    }

    public class PresetReadConfigThread implements Runnable {
        private PresetReadConfigThread() {
        }

        @Override
        public void run() {
            parseObject(true);
        }
    }

    /**
     * Reads either an asset (preset) or the downloaded weex_config file in filePath. In the QA
     * environment with a QA config name set, that asset replaces the default weex_config asset. If
     * the downloaded file is missing, the method returns before sending any message.
     */
    private void parseObject(boolean isPreset) {
        WeexVersionInfo weexVersionInfo = null;
        try {
            InputStream file = null;
            if (isPreset) {
                AssetManager am = HDBaseConfig.getInstance().getApplication().getAssets();
                if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType() && !TextUtils.isEmpty(HDWeexConfig.getInstance().getQaWeexConfig())) {
                    file = am.open(HDWeexConfig.getInstance().getQaWeexConfig());
                    HDLog.e("WeexConfig:" + HDWeexConfig.getInstance().getQaWeexConfig());
                } else {
                    file = am.open("weex_config");
                    HDLog.e("WeexConfig:" + "weex_config");
                }
            } else {
                if (FileUtils2.fileExists(filePath, "weex_config")) {
                    file = new FileInputStream(new File(filePath, "weex_config"));
                    HDLog.e("WeexConfig:" + "weex_config");
                }
            }
            if (file == null)
                return;
            StringBuilder sb = new StringBuilder();
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(file, "UTF-8");
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                inputStreamReader.close();
            } finally {
                file.close();
            }
            String json = sb.toString();
            weexVersionInfo = JSON.parseObject(json, WeexVersionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (weexVersionInfo == null)
            return;
        // The version stored here is what checkVersionUpdate compares against on the next request.
        if (!TextUtils.isEmpty(weexVersionInfo.version))
            ShareStoreHelper.putString(HDBaseConfig.getInstance().getApplication(), "weex_config_version" + AppUtil.getAppVersion(HDBaseConfig.getInstance().getApplication()), weexVersionInfo.version);

        if (!TextUtils.isEmpty(weexVersionInfo.interfaceVersion))
            ShareStoreHelper.putString(HDBaseConfig.getInstance().getApplication(), "js_interface_version" + AppUtil.getAppVersion(HDBaseConfig.getInstance().getApplication()), weexVersionInfo.interfaceVersion);

        List<PageInfo> list = weexVersionInfo.js_list;
        // An empty page list leaves the previously stored config in place, but the reload message
        // is still sent.
        if (list != null && list.size() > 0) {
            ConfigManager.setWeexConfig(HDBaseConfig.getInstance().getApplication(), JSON.toJSONString(weexVersionInfo.js_list));
        }
        if (handler != null)
            handler.sendEmptyMessage(1);
    }

    /**
     * Downloads the config only when both version and URL are present and checkVersionUpdate
     * reports a difference. The file goes to filePath/weex_config and is then parsed on the config
     * thread, which stores the new version.
     */
    public void requestWeexVersion(VersionInfo versionInfo) {
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.version) && !TextUtils.isEmpty(versionInfo.url)) {
            System.out.println("VersionManager:" + filePath + File.separator + "weex_config");
            if (checkVersionUpdate(versionInfo.version)) {
                DownLoaderTask downLoaderTask = new DownLoaderTask(versionInfo.url, filePath, "weex_config", new DownLoaderTask.DownloadCallBack() {
                    @Override
                    public void onPostExecute() {
                        readWeexConfig();
                    }
                });
                downLoaderTask.execute();
            }
        }
    }

    /**
     * An existing bundle is deleted and downloaded again when its stored version differs from the
     * config or its MD5 check fails, and a missing bundle is downloaded. isNeedReload is passed on
     * to each download. An exception stops the loop for the remaining pages.
     */
    public void update(boolean isNeedReload) {
        if (mConfigList != null && mConfigList.size() > 0) {
            try {
                for (PageInfo weexConfig : mConfigList) {
                    File file = new File(filePath, weexConfig.page);
                    if (file != null && file.exists()) {
                        if (!TextUtils.equals(weexConfig.version, ShareStoreHelper.getString(HDBaseConfig.getInstance().getApplication(), "weex_file_version" + weexConfig.page))
                                || !checkFileMd5(weexConfig.md5, file.getPath())) {
                            file.delete();
                            downloadJs(weexConfig, isNeedReload);
                        }
                    } else {
                        downloadJs(weexConfig, isNeedReload);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
