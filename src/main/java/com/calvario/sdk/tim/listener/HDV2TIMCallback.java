/*
 * Callback contract for operations that report only success or an error code.
 */
package com.calvario.sdk.tim.listener;

public interface HDV2TIMCallback {

    void onError(int code, String desc);

    void onSuccess();

}
