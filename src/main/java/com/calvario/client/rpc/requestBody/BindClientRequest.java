package com.calvario.client.rpc.requestBody;

/**
 * Body of RpcApi.bindClient and loginBindClient: maps the push client id to the visitor or user.
 */
public class BindClientRequest {
    public String channel;
    public int cityId;
    public String clientId;
    public String traceId;
    public int deviceType;
}
