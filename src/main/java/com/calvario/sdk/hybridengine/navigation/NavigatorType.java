/*
 * Page container kinds; NavigatorManager dispatches actions to listeners by matching these values.
 */
package com.calvario.sdk.hybridengine.navigation;

/**
 * 页面路由类型
 */

public enum NavigatorType {

    WEEX,

    NEBULA,

    WINDWANE,

    MINI,

    NATIVE,

    OFFLINEH5
}
