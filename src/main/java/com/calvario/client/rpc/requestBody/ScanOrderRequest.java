package com.calvario.client.rpc.requestBody;

/**
 * Body of RpcApi.checkOrder. Nothing builds it yet, so it has no fields.
 */
public class ScanOrderRequest {
}
