/*
 * Groups shared constants: string labels for log sources, numeric codes for three platforms, and
 * page ID values for four page kinds. The platform codes run from 1 to 3, and the page ID values
 * are spaced one million apart.
 */
package com.calvario.sdk.env.config;

public class BaseConstant {

    public interface LogSources {
        String ANDROID_LOG = "android_log";//android端log
        String H5_LOG = "web_log";//h5日志
        String WEEX_LOG = "weex_log";//weex日志
        String PAGE_LOG = "page_log";//页面跳转日志
        String EXPOSE_LOG = "expose_log";//曝光日志
        String EVENT_LOG = "event_log";//按钮事件日志
        String CAMOUFLAGE_LOG = "camouflage_log";//事件对应曝光日志
    }

    public interface Platform {//平台 1weex 2nebula 3browser
        int WEEX = 1;
        int NEBULA = 2;
        int BROWSER = 3;
    }

    /**
     * Native comes first at 1000000, then weex, nebula and browser each one million higher.
     */
    public interface PageIdDef {
        int NATIVE = 1000000;
        int WEEX = 2000000;
        int NEBULA = 3000000;
        int BROWSER = 4000000;
    }
}
