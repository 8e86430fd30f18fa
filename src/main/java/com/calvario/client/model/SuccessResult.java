/*
 * Generic response body of several RpcApi calls, carrying only a message string.
 */
package com.calvario.client.model;

public class SuccessResult {
    public String message;
}
