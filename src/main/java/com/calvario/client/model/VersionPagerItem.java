/*
 * Plain holder pairing an int imageId with content text and an id.
 */
package com.calvario.client.model;

public class VersionPagerItem {

    public int imageId;
    public String content;
    public int id;
}
