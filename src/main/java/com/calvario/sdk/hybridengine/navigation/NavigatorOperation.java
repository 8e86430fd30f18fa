package com.calvario.sdk.hybridengine.navigation;

/**
 * 页面路由的操作类型
 */

public enum NavigatorOperation {

    /**
     * 打开一个新的页面
     */
    OPEN,


    /**
     * 返回上一级页面
     */
    POP,
}
