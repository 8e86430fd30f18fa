/*
 * Response body of RpcApi.checkOrder: a status code, order id and warning text.
 */
package com.calvario.client.model;

public class CheckOrderResult {
    public int status;
    public String orderId;
    public String warnText;
}
