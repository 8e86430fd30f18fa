/*
 * Callback that receives a login result as a value, a numeric code, info text and an extra string.
 */
package com.calvario.client.aliyun;

public interface HDOnLoginListener {
    void onSuccess(String value, int code, String info, String extra);
}
