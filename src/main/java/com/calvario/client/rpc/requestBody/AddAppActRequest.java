/*
 * Request body holding OS type, device identifiers and an act type, with os defaulting to 1.
 */
package com.calvario.client.rpc.requestBody;

public class AddAppActRequest {
    // 设备类型
    public int os = 1;
    public String imei;// 手机识别码
    public String androidId;// 安卓机唯一id
    public String oaid;// oaid
    public int actType;
}
