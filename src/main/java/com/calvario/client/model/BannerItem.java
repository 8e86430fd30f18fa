/*
 * One banner entry listed inside BannerResult, with an id and two URIs.
 */
package com.calvario.client.model;

public class BannerItem {
    public int id;
    public String redirectUri;
    public String imageUri;
}
