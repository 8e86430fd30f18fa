/*
 * Builds a plain Exception whose message is msg followed by fixed labels. context is not read. If
 * building the message fails, it falls back to an Exception carrying msg alone.
 */
package com.calvario.sdk.http.http.exception;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 后台网络问题收集
 *
 */
public class NetworkException {

    public static Exception createInstance(@NonNull Context context, String msg) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append(">>>运营商：");
            sb.append(">>>网络：");
            sb.append(">>>网络状态：");
            return new Exception(sb.toString());
        } catch (Exception e) {
            return new Exception(msg);
        }
    }
}
