package com.calvario.sdk.http.model;

/**
 * Reply of the STS token endpoint: {"data":{accessKeyId, accessKeySecret, securityToken,
 * expiration}}.
 */
public class OssTokenResult {
    public Data data;

    public static class Data {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;
    }
}
