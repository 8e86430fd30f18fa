/*
 * Plain holder for an order id, a platform id and an error message. The two-argument constructor
 * leaves platformId null.
 */
package com.calvario.sdk.http.manager;

/**
 * 订单截图
 *
 */
public class OrderPhotoKeeper {
    public String orderId;
    public String platformId;
    public String errorMessage;
    public OrderPhotoKeeper(){

    }

    public OrderPhotoKeeper(String orderId, String errorMessage){
        this.orderId = orderId;
        this.errorMessage = errorMessage;
    }
}
