package com.calvario.client.rpc.requestBody;

/**
 * Body of RpcApi.setReadNotify: the notify record a push opened.
 */
public class SetReadNofityRequest {
    public String notifyRecordId;
}
