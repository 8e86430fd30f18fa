/*
 * Launch details parsed from the bridge request and passed to the wechat filter.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

public class WechatParams implements Serializable {
    public String username;
    public String path;
    public int miniprogramType;
}
