package com.calvario.client.rpc.requestBody;

/**
 * Body of RpcApi.login: loginType "1" with mobile and captcha, or "2" with the one-click
 * accessToken.
 */
public class LoginRequest {
    public String loginType;
    public String channel;
    public String traceId;
    public int cityId;
    public String accessToken;
    public String mobile;
    public String captcha;
}
