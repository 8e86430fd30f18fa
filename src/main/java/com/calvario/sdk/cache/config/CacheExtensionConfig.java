package com.calvario.sdk.cache.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions of the static web resources that the cache keeps (scripts, styles, images,
 * fonts). Pages and media streams are not listed, so they always come from the network.
 */
public class CacheExtensionConfig {

    public Set<String> mExtensions = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "eot"));

    /**
     * @param ext extension without the dot, e.g. "js"
     */
    public boolean canCache(String ext) {
        return ext != null && mExtensions.contains(ext.toLowerCase());
    }
}
