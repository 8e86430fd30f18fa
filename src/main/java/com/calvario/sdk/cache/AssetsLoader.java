package com.calvario.sdk.cache;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Resources shipped in the assets folder HDCacheConfig names (e.g. assets/www), served before the
 * disk cache. With suffix mode a file matches every url whose path ends with the file's path under
 * that folder; otherwise the url path must equal it.
 */
public class AssetsLoader {

    public static volatile AssetsLoader INSTANCE = null;

    /**
     * File paths relative to the assets folder, filled by initData().
     */
    public volatile List<String> mAssetFiles = new ArrayList<>();

    public static AssetsLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (AssetsLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AssetsLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 加载assets目录下的资源列表
     */
    public void initData() {
        HDCacheConfig config = HDCacheConfig.getInstance();
        if (config.getContext() == null || TextUtils.isEmpty(config.getAssetsDir())) return;
        List<String> files = new ArrayList<>();
        try {
            listFiles(config.getContext().getAssets(), config.getAssetsDir(), "", files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAssetFiles = files;
    }

    public void listFiles(AssetManager assets, String dir, String prefix, List<String> files) throws IOException {
        String[] names = assets.list(dir);
        if (names == null) return;
        for (String name : names) {
            String[] children = assets.list(dir + "/" + name);
            if (children != null && children.length > 0) {
                listFiles(assets, dir + "/" + name, prefix + name + "/", files);
            } else {
                files.add(prefix + name);
            }
        }
    }

    /**
     * @return the asset's stream, or null when no asset matches the url
     */
    public InputStream getResByUrl(String url) throws IOException {
        HDCacheConfig config = HDCacheConfig.getInstance();
        if (mAssetFiles.isEmpty()) return null;
        String path = DynamicCacheLoader.getInstance().getUrlPath(url);
        for (String file : mAssetFiles) {
            if (config.isIsSuffixMod() ? path.endsWith(file) : path.equals(file)) {
                return config.getContext().getAssets().open(config.getAssetsDir() + "/" + file);
            }
        }
        return null;
    }
}
