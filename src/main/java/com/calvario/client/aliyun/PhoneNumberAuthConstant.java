package com.calvario.client.aliyun;

/**
 * Constants for the phone number authentication SDK.
 */
public class PhoneNumberAuthConstant {

    // 号码认证 SDK 秘钥
    public static final String authCode = "";

}
