/*
 * Keeps the Weex page list and its JavaScript bundles in step with a JSON config, and turns page
 * URLs into launch Intents. A config is read from assets or from a downloaded copy in the internal
 * files directory on a single-thread executor. Its version, interface version and js_list are
 * saved to SharedDataStore, and a main-thread message then reloads pageInfos from the saved list
 * and calls syncPages. syncPages downloads, on a 15-thread pool, any bundle that is missing, has a
 * different stored version or fails the MD5 check. resolveIntent matches a URL to a PageInfo and
 * builds either an H5 Intent or a Weex container Intent.
 */
package app.weex.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import sdk.core.SdkCore;
import app.util2.ActivityStackUtils;
import app.util2.DigestUtils;
import app.util2.FileUtils2;
import app.util2.SharedDataStore;
import app.util2.StringUtils2;
import app.weex.download.DownloadTask;
import app.weex.nav.WeexRouter;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.weex.bean.PageInfo;
import com.calvario.sdk.weex.bean.VersionInfo;
import com.calvario.sdk.weex.bean.WeexVersionInfo;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 管理weex页面配置和js文件的版本
public class WeexVersionManager {

    /**
     * Holds weex_config and every page bundle, each bundle stored under the file name
     * PageInfo.page.
     */
    private String configDir = null; //配置文件路径
    private static volatile WeexVersionManager instance;
    /**
     * Stays null until a saved list parses; it is replaced on the main thread after each config
     * load, and resolveIntent writes the params field of its entries.
     */
    private List<PageInfo> pageInfos;  //配置文件解析后的实体对象

    /**
     * Bundle downloads run here, up to 15 at once.
     */
    private ExecutorService downloadExecutor = Executors.newFixedThreadPool(15);

    /**
     * Static and single-threaded, so config reads from assets and from file run one at a time in
     * the order they were submitted.
     */
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();  //线程池，单线程模式 ，读取配置文件


    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from loadConfig after saving. The list is re-read from the store
            // rather than taken from the parsed object, so a config with an empty js_list leaves
            // the previously saved list in effect.
            if (msg.what == 1) {
                pageInfos = WXJsonUtils.getList(WeexSettings.getWeexConfig(SdkCore.getInstance().getApplication()), PageInfo.class);
                syncPages(true);
            }
        }
    };

    public WeexVersionManager() {
        // configDir must be set before initPageInfos, because the async load and later syncs read
        // from and write to it.
        configDir = FileUtils2.getInternalFilesPath(SdkCore.getInstance().getApplication());
        initPageInfos();
    }


    //单例
    public static WeexVersionManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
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
     * 更新配置文件
     *
     * @param versionInfo
     */
    public void updateFromVersion(VersionInfo versionInfo) {
        if (versionInfo == null)
            return;
        // Both a version and a download URL are required before anything is fetched.
        if (TextUtils.isEmpty(versionInfo.version) || TextUtils.isEmpty(versionInfo.url))
            return;
        System.out.println("VersionManager:" + configDir + File.separator + "weex_config");
        // Compares against the saved weex_config_version, which changes only when a loaded config
        // carries a non-empty version.
        if (isNewerVersion(versionInfo.version)) {
            DownloadTask task = new DownloadTask(versionInfo.url, configDir, "weex_config", new DownloadTask.DownloadListener() {
                @Override
                public void onFinished() {
                    // The downloaded file is then parsed off the main thread and replaces the
                    // saved config.
                    loadFileConfigAsync();
                }
            });
            task.execute();
        }
    }


    /**
     * 读取assets的配置文件并更新配置
     */
    public void loadAssetConfigAsync() {
        singleExecutor.execute(new AssetLoadTask());
    }


    /**
     * 读取assets 的配置文件
     */
    public class AssetLoadTask implements Runnable {
        @Override
        public void run() {
            loadConfig(true); // 加载assets 的配置文件
        }
    }


    /**
     * 异步加载下载到本地的配置文件
     */
    public void loadFileConfigAsync() {
        singleExecutor.execute(new FileLoadTask());
    }


    /**
     * 读取下载到本地的配置文件
     */
    public class FileLoadTask implements Runnable {
        @Override
        public void run() {
            loadConfig(false); // 加载沙盒里的配置文件
        }
    }

    /**
     * Reads the whole config as UTF-8, parses it into WeexVersionInfo, saves its parts and
     * notifies the main thread.
     */
    private void loadConfig(boolean isAssets) {
        InputStream in = null;
        WeexVersionInfo value = null;
        try {
            if (isAssets) { // 加载assets的配置文件
                in = SdkCore.getInstance().getApplication().getAssets().open("weex_config");
            } else {
                if (FileUtils2.fileExists(configDir, "weex_config")) { // 判断从网上下载的文件, 是否存在
                    in = new FileInputStream(new File(configDir, "weex_config"));
                }
            }

            // With no downloaded file, or no stream at all, nothing is saved and no message is
            // sent.
            if (in == null) { //如果两个都没有
                return;
            }

            InputStreamReader reader = new InputStreamReader(in, "UTF-8"); // 如果有的   , 就转换格式为 UTF-8, 数据输入流
            BufferedReader bufferedReader = new BufferedReader(reader); // 数据输入流 , 读取缓冲流
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so the lines are joined with no separator before JSON
            // parsing.
            while ((line = bufferedReader.readLine()) != null) {  // 读取 源文件
                sb.append(line);
            }
            bufferedReader.close();
            reader.close();
            in.close();
            value = JSON.parseObject(sb.toString(), WeexVersionInfo.class);    // 取出 配置文件 中的json对象

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any read or parse failure, including OutOfMemoryError, leaves value null, so nothing
        // changes.
        if (value == null)
            return;

        // 将版本信息和js列表保存到共享参数里
        if (!TextUtils.isEmpty(value.version))
            SharedDataStore.putString2(SdkCore.getInstance().getApplication(), "weex_config_version" + ActivityStackUtils.getKeySuffix(SdkCore.getInstance().getApplication()), value.version);
        if (!TextUtils.isEmpty(value.interfaceVersion))
            SharedDataStore.putString2(SdkCore.getInstance().getApplication(), "js_interface_version" + ActivityStackUtils.getKeySuffix(SdkCore.getInstance().getApplication()), value.interfaceVersion);
        List<PageInfo> pages = value.js_list;  // 取出 JS文件 列表
        // The page list is saved only when it has at least one entry.
        if (pages != null && pages.size() > 0)
            WeexSettings.setWeexConfig(SdkCore.getInstance().getApplication(),JSON.toJSONString(value.js_list));
        if (uiHandler != null)
            uiHandler.sendEmptyMessage(1);
    }


    /***
     * 初始化 js_list 列表, 本地没有配置时从assets读取配置文件
     */
    public void initPageInfos() {
        // When nothing usable is saved yet, pageInfos stays null until the asset load posts
        // message 1.
        pageInfos = WXJsonUtils.getList(WeexSettings.getWeexConfig(SdkCore.getInstance().getApplication()), PageInfo.class);
        if (pageInfos == null) {
            loadAssetConfigAsync(); // 从assets读取配置文件
        }
    }

    // 确保pageInfos不为空
    private void ensurePageInfos() {
        // Called from resolveIntent; if the list is still null, this queues another asset load and
        // the caller gets null this time.
        if (pageInfos == null) {
            initPageInfos();
        }
    }

    /**
     * Returns true whenever the versions differ at all, not only when the remote one is higher.
     * For example, "1.2" vs "1.3" gives true at the second part, and "1.2" vs "1.2" gives false.
     * An empty local version counts as newer.
     */
    public boolean isNewerVersion(String remoteVersion) {
        if (TextUtils.isEmpty(remoteVersion))
            return false;
        String version = SharedDataStore.getString2(SdkCore.getInstance().getApplication(), "weex_config_version" + ActivityStackUtils.getKeySuffix(SdkCore.getInstance().getApplication()));
        if (TextUtils.isEmpty(version))
            return true;
        String[] strs = version.split("\\.");
        String[] remoteStrs = remoteVersion.split("\\.");
        int localPart = 0;
        int remotePart = 0;
        // Walks the local parts. If the remote string has fewer parts, as in local "1.2.1" vs
        // remote "1.2", the index error is caught and true is returned. A non-numeric part also
        // returns true.
        for (int i = 0; i < strs.length; i++) {
            try {
                localPart = Integer.parseInt(strs[i]);
                remotePart = Integer.parseInt(remoteStrs[i]);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (localPart != remotePart)
                return true;
        }
        // Reached with all shared parts equal. Local "1.2" vs remote "1.2.1" returns true here.
        return remoteStrs.length != strs.length;
    }


    /**
     *  同步页面(循环pageInfos列表,分两种情况) . 1. 有js文件时，判断版本和md5 和原来不匹配时，删除原来的，并重新下载 . 2.页面js文件不存在时， 重新下载.
     */
    public void syncPages(boolean notify) {
        if (pageInfos == null || pageInfos.size() <= 0)
            return;
        try {
            for (final PageInfo pageInfo : pageInfos) {
                File javaScript = new File(configDir, pageInfo.page);
                if (javaScript.exists()) {
                    // The per-page version is written only by a download whose MD5 check passed.
                    String version = SharedDataStore.getString2(SdkCore.getInstance().getApplication(), "weex_file_version" + pageInfo.page);
                    // A file is kept only when the stored version equals the config version and
                    // the MD5 matches. An empty config MD5 accepts any file.
                    if (TextUtils.equals(pageInfo.version, version) && matchesMd5(pageInfo.md5, javaScript.getPath()))
                        continue;
                    else {
                        //文件不更新或者更新错误,删除
                        javaScript.delete();
                        downloadPage(pageInfo, notify);
                    }
                } else {
                    downloadPage(pageInfo, notify);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty expected MD5 accepts any file without hashing it.
     */
    private boolean matchesMd5(String pageMd5, String filePath) {
        return TextUtils.isEmpty(pageMd5) || TextUtils.equals(pageMd5, DigestUtils.md5OfFile(filePath));
    }


    /**
     * Intent extra keys read by the launched H5 or container activity.
     */
    private static final String PAGE_NAME="page_name";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_H5 = "extra_h5";
    private static final String EXTRA_BUNDLE_URL = "extra_bundle_url";
    private static final String RENDER_TYPE = "render_type";
    /**
     * On the H5 path, a StartTypeKey value of "newFlag" adds FLAG_ACTIVITY_NEW_TASK. On the Weex
     * path, a digit value picks the container type.
     */
    public static final String STARTTYPEKEY = "StartTypeKey";
    public static final String NEWFLAG = "newFlag";

    /**
     * 根据url构建页面的Intent
     *
     * @param context
     * @param url
     * @return
     */
    public Intent resolveIntent(Context context, String url) {
        ensurePageInfos();   // 确保pageInfos已加载
        if (pageInfos == null || TextUtils.isEmpty(url))
            return null;
        Uri uri = Uri.parse(url);
        String page = uri.getPath();
        if (url.contains("?")) {
            page = url.substring(0, url.indexOf("?"));
        }
        String query = uri.getQuery();
        StringBuffer sf = new StringBuffer(url);
        // Appends a random=<current millis> parameter, so the URL carried into the Intent differs
        // on every call.
        sf.append(url.contains("?") ? "&random=" : "?random=").append(System.currentTimeMillis());
        url = sf.toString();
        Intent intent = null;
        for (PageInfo pageInfo : pageInfos) {
            // Only the first PageInfo whose page equals the key is used.
            if (TextUtils.equals(pageInfo.page, page)) {// 对比地址
                // params is reset on the shared entry on every call, so an earlier query does not
                // leak into this Intent.
                pageInfo.params = "";      // html参数
                if (!TextUtils.isEmpty(pageInfo.htmlUrl) && !TextUtils.isEmpty(query)) {
                    StringBuffer sf2 = new StringBuffer();
                    sf2.append("?").append(query);
                    pageInfo.params = sf2.toString();
                }
                // H5 rendering is used when Weex is disabled globally or this page's jsSwitch is
                // anything other than 1.
                if (!WeexSettings.isWeexEnabled(SdkCore.getInstance().getApplication()) || pageInfo.jsSwitch != 1) { //如果weex未启用或当前pageinfo的jsSwitch不为1 ,渲染方式是h5的方式
                    Intent htmlIntent = new Intent(); //调用native ，构建html render
                    String StartTypeKey=uri.getQueryParameter(STARTTYPEKEY);//启动类型
                    if(!TextUtils.isEmpty(StartTypeKey)){//启动类型为newFlag时在新任务中打开
                        if(TextUtils.equals(StartTypeKey, NEWFLAG)){
                            htmlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    htmlIntent.setClassName(context, pageInfo.name);
                    htmlIntent.putExtra(EXTRA_H5, pageInfo.htmlUrl + pageInfo.params);  // h5地址加参数
                    htmlIntent.putExtra(RENDER_TYPE, 1);  // h5渲染
                    // Copies every query parameter of the randomized URL, random included, as
                    // string extras.
                    intent = WeexRouter.putUrlParamsToIntent(url, htmlIntent); // url上的参数放入intent
                } else {
                    // The randomized URL is passed as the bundle URL.
                    intent = createPageIntent(context, url, pageInfo);// 构建weex容器Intent
                    intent.putExtra(RENDER_TYPE, 0);
                }

                if (intent != null) {
                    if (!TextUtils.isEmpty(pageInfo.page)) {
                        // This overwrites the PAGE_NAME that createPageIntent set from
                        // pageInfo.name, so the extra carries pageInfo.page whenever page is
                        // non-empty.
                        intent.putExtra(PAGE_NAME, pageInfo.page);
                    }
                    return intent;
                }
            }
        }
        return null;
    }

    /**
     * 创建容器Intent 后， 设置js文件地址、h5地址、bundle url和页面名称
     *
     * @param context
     * @param bundleUrl
     * @param pageInfo
     * @return
     */
    private Intent createPageIntent(Context context, String bundleUrl, PageInfo pageInfo) {
        Intent intent;
        Uri uri = Uri.parse(bundleUrl);
        // An empty or non-digit start type falls back to container type 2. A value such as "3"
        // produces an Intent with no target class.
        String StartTypeKey = uri.getQueryParameter(STARTTYPEKEY); //启动类型
        if (TextUtils.isEmpty(StartTypeKey)) {
            intent = WeexRouter.createContainerIntent(context,2);
        } else {
            if (StringUtils2.isDigitsOnly(StartTypeKey))
                intent = WeexRouter.createContainerIntent(context,Integer.parseInt(StartTypeKey));//数字的启动类型
            else intent = WeexRouter.createContainerIntent(context,2); //非数字时使用默认类型
        }

        File jsFile = new File(configDir, pageInfo.page); //本地js文件存在, md5和修改时间都一致时使用本地文件
        // The local bundle is used only when it exists, passes the MD5 check, and its modification
        // time equals the time recorded after its download. A file changed since then falls back
        // to the remote URL.
        if (jsFile.exists() && (matchesMd5(pageInfo.md5, jsFile.getPath())) && jsFile.lastModified() == SharedDataStore.getLong2(SdkCore.getInstance().getApplication(), "weex_file_modified_time" + pageInfo.page)) {
            intent.putExtra(EXTRA_URL, jsFile.getAbsolutePath());  //本地bundle地址
        } else {
            intent.putExtra(EXTRA_URL, pageInfo.jsFileUrl);  //否则使用配置中的远程地址
            // The downloads start in the background, so this Intent still points at the remote
            // URL.
            syncPages(false); //再更新本地文件
        }
        intent.putExtra(EXTRA_H5, pageInfo.htmlUrl + pageInfo.params);  //h5地址
        intent.putExtra(EXTRA_BUNDLE_URL, bundleUrl);
        intent.putExtra(PAGE_NAME, pageInfo.name);
        return intent;
    }


    private void downloadPage(final PageInfo pageInfo, final boolean notify) {
        String jsUrl = pageInfo.jsFileUrl;
        if (TextUtils.isEmpty(jsUrl))
            return;
        if (jsUrl.startsWith("//")) {
            if (WeexSettings.useHttps)
                jsUrl = "https:" + jsUrl;
            else jsUrl = "http:" + jsUrl;
        }
        DownloadTask task = new DownloadTask(jsUrl, configDir, pageInfo.page, new DownloadTask.DownloadListener() {
            @Override
            public void onFinished() {
                File jsFile = new File(configDir, pageInfo.page);
                // A download that fails the MD5 check is deleted, so the next sync fetches it
                // again. A passing one records the modification time and version that syncPages
                // and createPageIntent compare against.
                if (matchesMd5(pageInfo.md5, jsFile.getPath())) {
                    SharedDataStore.putLong2(SdkCore.getInstance().getApplication(), "weex_file_modified_time" + pageInfo.page, jsFile.lastModified());
                    SharedDataStore.putString2(SdkCore.getInstance().getApplication(), "weex_file_version" + pageInfo.page, pageInfo.version);
                } else {
                    jsFile.delete();
                }
                if (notify) {
                    int needNotice = pageInfo.needNotice;

                }
            }
        });
        task.executeOnExecutor(downloadExecutor);
    }

}
