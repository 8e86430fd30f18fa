package com.calvario.client.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * type is a list of channel names, while shareWay maps names to ints. contentType selects between
 * the webpage fields and the miniprogram fields.
 */
public class ShareParams implements Serializable {

    public String title;
    public String description;
    public String path;
    public List<String> type;      /*QQ,WECHAT,WEIBO,FRIENDSCIRCLE，QZONE,WECHATSESSION 微信好友  WECHATTIMELINE 微信朋友圈*/
    public Map<String, Integer> shareWay; /*QQ,WECHAT,WEIBO,FRIENDSCIRCLE，QZONE,WECHATSESSION 微信好友  WECHATTIMELINE 微信朋友圈 webpage 网页   miniprogram 小程序*/
    public String hdImageData;
    public String imageData;
    public String contentType;    /*webpage 网页   miniprogram 小程序*/
    public String userName;       //小程序属性
    public String webpageUrl;     //小程序属性
    public String url;            //网页分享 路径地址
    public String base64Data;     //小程序属性 网络图片
}
