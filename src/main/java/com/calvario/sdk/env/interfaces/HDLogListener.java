package com.calvario.sdk.env.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * 日志监听
 */
public interface HDLogListener {

    /**
     * 日志输出
     *
     * @param type    日志类别
     */
    void log(String type, String tag, String message);

    /**
     * 日志输出
     */
    void log(String type, String tag, JSONObject message);
}
