package com.calvario.client.listener;

/**
 * Result of a code scan or of parsing a code from an image.
 */
public interface HDScanListener {

    void onSuccess(String content);

    void onFail(int code, String message);
}
