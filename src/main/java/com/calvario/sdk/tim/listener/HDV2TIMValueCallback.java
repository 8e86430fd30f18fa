/*
 * Callback contract for operations that report an error or one typed result.
 */
package com.calvario.sdk.tim.listener;

public interface HDV2TIMValueCallback<T> {

    void onError(int code, String desc);

    void onSuccess(T data);

}
