/*
 * Serializable holder of base64Url and httpUrl strings plus an int maxNumber.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class ImageParams implements Serializable{
    public String base64Url;
    public int maxNumber;
    public String httpUrl;
}
