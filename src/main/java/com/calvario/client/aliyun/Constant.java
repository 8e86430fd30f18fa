package com.calvario.client.aliyun;

/**
 * Constants of the one-click login pages.
 */
public class Constant {

    /**
     * Auth page styles that BaseUIConfig.init maps to a page config.
     */
    public enum UI_TYPE {
        FULL_PORT
    }
}
