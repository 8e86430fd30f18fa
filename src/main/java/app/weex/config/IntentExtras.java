/*
 * Holds string keys for Intent extras and a default version number. All of them are static final
 * literals, so the compiler copies their values into each class that uses them. Changing a value
 * therefore means recompiling those classes. A writer and a reader must use the same key, for
 * example EXTRA_URL and EXTRA_BUNDLE_URL are different keys.
 */
package app.weex.config;

public class IntentExtras {

    public static final int DEFAULT_VERSION = 1;

    public static final String EXTRA_WEEX_ENABLE = "weex_enable";
    public static final String EXTRA_CONFIG = "weex_config";
    public static final String EXTRA_CONFIG_VERSION = "weex_config_version";
    public static final String EXTRA_JS_INTERFACE_VERSION = "js_interface_version";
    public static final String EXTRA_FILE_VERSION = "weex_file_version";
    public static final String EXTRA_FILE_MODIFIED_TIME = "weex_file_modified_time";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_RENDER_TYPE = "render_type";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_PAGE_NAME = "page_name";
    public static final String EXTRA_BUNDLE_URL = "extra_bundle_url";
    public static final String EXTRA_BACKPRESS = "backpress";

    public static final String EXTRA_H5 = "extra_h5";


}
