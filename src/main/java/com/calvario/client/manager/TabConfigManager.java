/*
 * Keeps the app's tab configuration in two forms: a TabConfig (tabList) read from a downloaded
 * file or a bundled asset, and a TabConfigResult (content) cached as JSON and filtered against the
 * current VIP offline version. The remote value for the environment's key is a URL with an
 * optional version query. handlerConfig stores that value and downloads the file, named fileName
 * plus version, into internal storage; readConfig then reparses it on a single-thread executor.
 * The constructor parses synchronously, so the first getInstance call does file and asset I/O on
 * the calling thread. Fields are written both by callers and by the executor thread, without
 * locking.
 */
package com.calvario.client.manager;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.model.TabConfig;
import com.calvario.client.model.TabConfigResult;
import com.calvario.client.model.TabItemConfig;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import app.util2.FileUtils2;
import com.calvario.sdk.util.VersionUtil;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.weex.http.DownLoaderTask;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabConfigManager {

    public static volatile TabConfigManager instance;

    /**
     * One worker thread, so queued parseObject runs happen one at a time in submission order.
     */
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Base name of the downloaded file; the version is appended, so version 12 gives tab_config12
     * and a missing version gives tab_config.
     */
    public String fileName = "tab_config";

    public String androidTabKey = "androidTab280Prod";

    /**
     * Internal files directory, set only inside handlerConfig, so it is null until a remote value
     * has been handled.
     */
    public String filePath;

    /**
     * Last raw remote value handled, compared first so that a repeated value does nothing.
     */
    public String tabConfigInfo;

    public TabConfig tabConfig;

    public TabConfigResult tabConfigResult;

    /**
     * Copy of tabConfigResult that keeps only the items allowed for the current VIP offline
     * version; only dealAvailableTabConfig rebuilds it.
     */
    public TabConfigResult availableTabConfig;

    public static TabConfigManager getInstance() {
        if (instance == null) {
            synchronized (TabConfigManager.class) {
                if (instance == null) {
                    instance = new TabConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs initConfig right away, which picks the environment key and parses the tab file or asset
     * before the instance is returned.
     */
    public TabConfigManager() {
        initConfig();
    }

    /**
     * Leaves availableTabConfig untouched when there is no source content, so the previous
     * filtered copy stays in place.
     */
    private void dealAvailableTabConfig() {
        if (tabConfigResult != null && tabConfigResult.content != null) {
            availableTabConfig = new TabConfigResult();
            availableTabConfig.id = tabConfigResult.id;
            availableTabConfig.appKey = tabConfigResult.appKey;
            availableTabConfig.version = tabConfigResult.version;
            availableTabConfig.tag = tabConfigResult.tag;
            availableTabConfig.updateTime = tabConfigResult.updateTime;

            ArrayList<TabItemConfig> contents = new ArrayList<>();
            String vipVersion = HDNebulaManager.getInstance().getVipOfflineCurrentVersion();
            for (TabItemConfig itemConfig : tabConfigResult.content) {
                // An item is dropped only when both versions are non-empty and
                // comparisonVersion(vipVersion, item.version) is negative; an empty item version
                // or an empty VIP version keeps the item.
                if (!TextUtils.isEmpty(itemConfig.version) && !TextUtils.isEmpty(vipVersion) && (VersionUtil.comparisonVersion(vipVersion, itemConfig.version) < 0)) {
                    continue;
                } else {
                    contents.add(itemConfig);
                }
            }
            availableTabConfig.content = contents;
        }
    }

    private void handlerConfig(String configValue) {
        try {
            // A value equal to the last one handled returns at once, without caching, downloading
            // or reparsing.
            if (TextUtils.equals(tabConfigInfo, configValue)) {
                //do nothing
                return;
            }

            // The raw value is cached under TAB_CONFIG_INFO even when empty, which lets
            // getTabConfig and reloadTabConfig replay it later.
            tabConfigInfo = configValue;
            CacheHelper.setStringCache("TAB_CONFIG_INFO", configValue);
            if (TextUtils.isEmpty(configValue)) {
                return;
            }

            String configUrl = configValue;
            String version = null;
            // Only the part before the first ? is downloaded; for base?version=12 the URL is base
            // and the version is 12.
            if (configValue.contains("?")) {
                Uri uri = Uri.parse(configValue);
                configUrl = configValue.substring(0, configValue.indexOf("?"));
                version = uri.getQueryParameter("version");
            }

            if (version == null) {
                version = "";
            }

            filePath = FileUtils2.getInternalFilesPath(HDBaseConfig.getInstance().getApplication());
            String currentVersion = CacheHelper.getStringCache("TAB_CONFIG_VERSOIN");
            // If the file for that version is already on disk, the version is recorded and the
            // file is reparsed without downloading.
            if (FileUtils2.fileExists(filePath, fileName + version)) {
                CacheHelper.setStringCache("TAB_CONFIG_VERSOIN", version);
                readConfig();
                return;
            } else {
                // The version is recorded before the download finishes; until that file exists,
                // parseObject finds no file for it and falls back to the bundled asset.
                CacheHelper.setStringCache("TAB_CONFIG_VERSOIN", version);
            }

            new DownLoaderTask(configUrl, filePath, fileName + version, new DownLoaderTask.DownloadCallBack() {
                @Override
                public void onPostExecute() {
                    // Reparsing is queued on the executor, and then the download is logged with
                    // the raw value.
                    readConfig();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("value", tabConfigInfo);
                        SLSLogManager.getInstance().log("TAB_CONFIG_DOWNLOAD_SUCCESS", "android_log", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConfig() {
        // The key name depends on the environment; any environment other than DEV or QA uses the
        // production key.
        if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
            androidTabKey = "androidTab280Dev";
        } else if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
            androidTabKey = "androidTab280Qa";
        } else {
            androidTabKey = "androidTab280Prod";
        }
        parseObject();
    }

    private void parseAssetsObject() {
        TabConfig config = null;

        try {
            AssetManager assetManager = HDBaseConfig.getInstance().getApplication().getAssets();
            InputStream inputStream;
            // Only QA reads tab_config_qa here, while parseAssetsTabConfig also uses it for DEV.
            if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                inputStream = assetManager.open("tab_config_qa");
            } else {
                inputStream = assetManager.open("tab_config");
            }
            if (inputStream == null) {
                return;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();

            config = JSON.parseObject(sb.toString(), TabConfig.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure or a missing tabList leaves the previous tabConfig in place.
        if (config != null && config.tabList != null) {
            tabConfig = config;
        }
    }

    private void parseAssetsTabConfig() {
        TabConfigResult config = null;

        try {
            AssetManager assetManager = HDBaseConfig.getInstance().getApplication().getAssets();
            InputStream inputStream;
            if (HDBaseConfig.getInstance().isQa() || HDBaseConfig.getInstance().isDev()) {
                inputStream = assetManager.open("tab_config_qa");
            } else {
                inputStream = assetManager.open("tab_config");
            }
            if (inputStream == null) {
                return;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();

            config = JSON.parseObject(sb.toString(), TabConfigResult.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a config with at least one content item replaces tabConfigResult; otherwise it
        // stays null or unchanged.
        if (config != null && config.content != null && config.content.size() > 0) {
            tabConfigResult = config;
        }
    }

    private void parseObject() {
        TabConfig config = null;

        try {
            // The version cached by handlerConfig selects which downloaded file to open; with no
            // such file on disk, the environment's bundled asset is read instead.
            String currentVersion = CacheHelper.getStringCache("TAB_CONFIG_VERSOIN");
            InputStream inputStream = null;
            if (FileUtils2.fileExists(filePath, fileName + currentVersion)) {
                inputStream = new FileInputStream(new File(filePath, fileName + currentVersion));
            }
            if (inputStream == null) {
                AssetManager assetManager = HDBaseConfig.getInstance().getApplication().getAssets();
                if (HDBaseConfig.getInstance().getHdEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                    inputStream = assetManager.open("tab_config_qa");
                } else {
                    inputStream = assetManager.open("tab_config");
                }
            }
            if (inputStream == null) {
                return;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();

            TabConfig targetConfig = JSON.parseObject(sb.toString(), TabConfig.class);
            // The parsed config is accepted only when the H5 app with id 00000003 is available at
            // its recorded version, and that version compares at least equal to the config's
            // version.
            H5AppProvider h5AppProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
            AppInfo vipAppInfo = h5AppProvider.getAppInfo("00000003");
            boolean useOfflineVipPackage = false;
            if (vipAppInfo != null && !TextUtils.isEmpty(vipAppInfo.version)) {
                useOfflineVipPackage = h5AppProvider.isAvailable("00000003", vipAppInfo.version);
            }
            if (useOfflineVipPackage && targetConfig != null && targetConfig.tabList != null) {
                if (VersionUtil.comparison(vipAppInfo.version, targetConfig.version) >= 0) {
                    config = targetConfig;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any rejection or exception falls back to parseAssetsObject, which rereads the bundled
        // asset and accepts it without the version check.
        if (config == null || config.tabList == null) {
            parseAssetsObject();
        } else {
            tabConfig = config;
        }
    }

    private void readConfig() {
        try {
            // This runs asynchronously: tabConfig is updated later on the executor thread, so a
            // read right after this call may still see the old value.
            executorService.execute(new PresetReadConfigThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a freshly fetched result and reconciles it with the JSON cached under
     * tabConfigInfo_V2. That key is separate from TAB_CONFIG_INFO, which holds the raw remote
     * value.
     */
    public TabConfigResult dealTabConfig(TabConfigResult tabConfig) {
        TabConfigResult currentTabConfig = null;
        String tabConfigInfo = CacheHelper.getStringCache("tabConfigInfo_V2");
        if (!TextUtils.isEmpty(tabConfigInfo)) {
            currentTabConfig = JSON.parseObject(tabConfigInfo, TabConfigResult.class);
        }

        // A non-empty incoming result always becomes current, but it is written to the cache only
        // when nothing is cached or its updateTime differs. An empty or null one falls back to the
        // cached copy, which may itself be null.
        if (tabConfig != null && tabConfig.content != null && tabConfig.content.size() != 0) {
            if (currentTabConfig == null || tabConfig.updateTime != currentTabConfig.updateTime) {
                CacheHelper.setStringCache("tabConfigInfo_V2", JSON.toJSONString(tabConfig));
            }
            tabConfigResult = tabConfig;
        } else {
            tabConfigResult = currentTabConfig;
        }

        // If both are missing, availableTabConfig is not rebuilt and its previous value is
        // returned.
        dealAvailableTabConfig();
        return availableTabConfig;
    }

    public void downloadConfig() {
        // The listener reacts only to this environment's key and ignores empty values.
        MPConfigService.addConfigChangeListener(new ConfigService.ConfigChangeListener() {
            @Override
            public List<String> getKeys() {
                List<String> list = new ArrayList<String>();
                list.add(androidTabKey);
                return list;
            }

            @Override
            public void onConfigChange(String key, String configValue) {
                if (TextUtils.equals(key, androidTabKey)) {
                    if (!TextUtils.isEmpty(configValue)) {
                        handlerConfig(configValue);
                        try {
                            JSONObject object = new JSONObject();
                            object.put("value", configValue);
                            SLSLogManager.getInstance().log("TAB_CONFIG_CHANGE", "android_log", object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // After forcing a load, the current value is also handled directly; handlerConfig's
        // equality check skips it if the listener already delivered the same value.
        MPConfigService.loadConfigImmediately(0L);
        String configValue = MPConfigService.getConfig(androidTabKey);
        if (!TextUtils.isEmpty(configValue)) {
            handlerConfig(configValue);
        }
    }

    public TabConfig getTabConfig() {
        try {
            // Only an empty or missing tabList triggers a reread and a replay of the cached raw
            // value. The reread runs on the executor, so this call can still return null or the
            // empty config.
            if (tabConfig == null || tabConfig.tabList == null || tabConfig.tabList.size() == 0) {
                readConfig();
                String tabConfigInfo = CacheHelper.getStringCache("TAB_CONFIG_INFO");
                if (!TextUtils.isEmpty(tabConfigInfo)) {
                    handlerConfig(tabConfigInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabConfig;
    }

    /**
     * Lazily fills tabConfigResult from the V2 cache, then from the bundled asset, and builds the
     * filtered copy once; after that, only dealTabConfig changes what is returned.
     */
    public TabConfigResult queryTabConfig() {
        if (tabConfigResult == null) {
            String tabConfigInfo = CacheHelper.getStringCache("tabConfigInfo_V2");
            if (!TextUtils.isEmpty(tabConfigInfo)) {
                TabConfigResult currentTabConfig = JSON.parseObject(tabConfigInfo, TabConfigResult.class);
                if (currentTabConfig != null && currentTabConfig.content != null && currentTabConfig.content.size() > 0) {
                    tabConfigResult = currentTabConfig;
                }
            }
        }

        if (tabConfigResult == null) {
            parseAssetsTabConfig();
        }

        if (availableTabConfig == null) {
            dealAvailableTabConfig();
        }

        return availableTabConfig;
    }

    /**
     * Same as the empty case of getTabConfig, but it runs unconditionally and returns nothing.
     */
    public void reloadTabConfig() {
        try {
            readConfig();
            String tabConfigInfo = CacheHelper.getStringCache("TAB_CONFIG_INFO");
            if (!TextUtils.isEmpty(tabConfigInfo)) {
                handlerConfig(tabConfigInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Runnable, not a Thread: each instance runs parseObject once on the shared executor, and
     * the private constructor limits creation to this class.
     */
    public class PresetReadConfigThread implements Runnable {
        @Override
        public void run() {
            parseObject();
        }

        private PresetReadConfigThread() {
        }
    }

}
