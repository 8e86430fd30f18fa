/*
 * Response body of RpcApi.getScanMessage, holding only the scanBizText string.
 */
package com.calvario.client.model;

public class ScanMessageResult {
    public String scanBizText;
}
