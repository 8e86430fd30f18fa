/*
 * Lifecycle contract for a one-click login page: configure it, react when it is shown, and release
 * its SDK hooks.
 */
package com.calvario.client.aliyun;

public interface AuthPageConfig {

    void configAuthPage();

    /**
     * 页面显示时回调
     */
    void onResume();
    /**
     * 关闭SDK相关资源
     */
    void release();

}
