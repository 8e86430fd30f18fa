/*
 * Two share targets, each paired with a string; WechatMoments yields "friends" from getShareWay.
 */
package com.calvario.client.model;

public enum HDShareWay {
    Wechat("weixin"),
    WechatMoments("friends");

    public String shareWay;

    HDShareWay(String way) {
        this.shareWay = way;
    }

    public String getShareWay() {
        return shareWay;
    }

}
