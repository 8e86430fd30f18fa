/*
 * Finds a local resource file for a request URL by walking a directory tree and matching file
 * names against the URL path. One lazily created shared instance serves the lookups.
 */
package com.calvario.sdk.cache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DynamicCacheLoader {

    public static volatile DynamicCacheLoader INSTANCE = null;

    public static DynamicCacheLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (DynamicCacheLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DynamicCacheLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 从本地资源目录中按url查找文件
     *
     * @param file
     * @param url
     * @return
     */
    public File getResByUrl(File file, String url) {
        String path = getUrlPath(url);
        if (file.isDirectory()) {
            for (File sonFile : file.listFiles()) {
                if (sonFile.isDirectory()) {
                    File subFile = getResByUrl(sonFile, url);
                    if (subFile != null) {
                        return subFile;
                    }
                } else {
                    if (path.equals(sonFile.getName()) || path.endsWith("/" + sonFile.getName())) {
                        return sonFile;
                    }
                }
            }
        } else {
            if (path.equals(file.getName()) || path.endsWith("/" + file.getName())) {
                return file;
            }
        }

        return null;
    }

    /**
     * 从url中获取path
     *
     * @param url 请求url
     * @return path url地址中的相对地址
     */
    public String getUrlPath(String url) {
        // A malformed URL leaves this empty, and getResByUrl then matches nothing.
        String path = "";
        try {
            URL url1 = new URL(url);
            path = url1.getPath();
            // The leading slash is dropped except for a bare "/", which is returned as is.
            if (path.startsWith("/")) {
                if (path.length() == 1) {
                    return path;
                } else {
                    path = path.substring(1);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }
}
