/*
 * Response body of RpcApi.login; it mixes string fields such as token and userId with the int
 * fields gender and receiveChangeToVipToast, which stay 0 when absent.
 */
package com.calvario.client.model;

public class LoginResult {
    public String token;
    public String loginExt;
    public String userId;
    public String customerName;
    public String courseQty;
    public String id;
    public String traceId;
    public String mobile;
    public String imageUrl;
    public int gender;
    public String personalStatus;
    public int receiveChangeToVipToast;
    public String vipToastUrl;
    public String vipToastRedirectUrl;
}
