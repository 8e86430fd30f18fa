/*
 * Response body of RpcApi.getConfig; it only wraps one ActiveConfig object.
 */
package com.calvario.client.model;

public class ConfigResult {
    public ActiveConfig activeConfig;
}
