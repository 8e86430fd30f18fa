/*
 * Keeps one shared map from order id to an OrderPhotoKeeper holding error text for that order,
 * reached through the static instance. appendMessage and refreshKeeper first create an entry
 * (order id plus an empty second argument) when none exists, then either append to or replace its
 * errorMessage. add, append, refresh and remove ignore an empty or null order id.
 */
package com.calvario.sdk.http.manager;

import android.text.TextUtils;

import java.util.HashMap;

public class OrderPhotoManager {

    public static final String ERROR_CAMERA_PERMISSION_FORBIDDEN = "未开启相机权限";
    public static final String ERROR_FILE_STORAGE_PERMISSION_FORBIDDEN = "未开启文件存储权限";
    public static final String ERROR_EMPTY_FILE_PATH ="未获取系统返回路径";
    public static final String ERROR_GET_OSS_TOKEN_ERROR = "获取OSS TOKEN失败";
    public static final String ERROR_UPLOAD_IMAGE = "上传图片失败";

    public static final String SUCCESS = "";

    // 实例化
    public static OrderPhotoManager instance = new OrderPhotoManager();

    /**
     * Keyed by order id; values may be null if addKeeper was given a null keeper.
     */
    public HashMap<String, OrderPhotoKeeper> keeper = new HashMap<>();

    public static OrderPhotoManager getInstance() {
        return instance;
    }

    /**
     * A null keeper is stored as given; a later append or refresh sees get return null and
     * replaces it with a fresh entry.
     */
    public void addKeeper(String orderId, OrderPhotoKeeper orderKeeper) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        keeper.put(orderId, orderKeeper);
    }

    public void appendMessage(String orderId, String msg) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(msg)) {
            return;
        }
        OrderPhotoKeeper orderKeeper = keeper.get(orderId);
        if (orderKeeper == null) {
            keeper.put(orderId, new OrderPhotoKeeper(orderId, ""));
            orderKeeper = keeper.get(orderId);
        }
        // Each call prefixes a space, so appending "x" then "y" adds " x y" to whatever text the
        // entry already held.
        if (orderKeeper != null) {
            orderKeeper.errorMessage += " " + msg;
        }
    }

    public void clearKeeper() {
        keeper.clear();
    }

    public OrderPhotoKeeper getKeeper(String orderId) {
        return keeper.get(orderId);
    }

    /**
     * Unlike appendMessage, the message is not checked, so an empty or null message overwrites any
     * earlier text.
     */
    public void refreshKeeper(String orderId, String message) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        OrderPhotoKeeper orderKeeper = keeper.get(orderId);
        if (orderKeeper == null) {
            keeper.put(orderId, new OrderPhotoKeeper(orderId, ""));
            orderKeeper = keeper.get(orderId);
        }
        if (orderKeeper != null) {
            orderKeeper.errorMessage = message;
        }
    }
    public void removeKeeper(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        keeper.remove(orderId);
    }


}
