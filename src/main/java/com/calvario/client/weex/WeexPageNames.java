/*
 * Lists Weex page paths as string constants.
 */
package com.calvario.client.weex;

/**
 * Func:    weex页面路由列表
 */
public interface WeexPageNames {
    String SELECT_BABY = "my/mybaby.js";
}
