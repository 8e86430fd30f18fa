/*
 * Both fields are plain public strings, and nothing here checks them.
 */
package com.calvario.client.model;

//  IMSDK的登录参数
public class IMLoginParams {

    public String userId;
    public String userSig;
}
