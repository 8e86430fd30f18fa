/*
 * Response body of RpcApi.checkAuditApp, carrying a single int result code.
 */
package com.calvario.client.model;

public class AuditAppResult {
    public int result;
}
