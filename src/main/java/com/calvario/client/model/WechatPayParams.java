/*
 * Serializable set of six payment strings; even timeStamp stays a string, so nothing is converted
 * here.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class WechatPayParams implements Serializable {
    public String partnerId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String prepayId;
}
