/*
 * Gathers every field an IM message request may use, such as text, coordinates, sound, image,
 * group and receiver. All are plain public fields and nothing here checks them.
 */
package com.calvario.client.model;

public class IMMessageParams {

    public String cacheId;
    public String userID;
    public String text;
    public String desc;
    public boolean onlineUserOnly;
    public double latitude;
    public double longitude;
    public String groupID;
    public String soundPath;
    public int duration;
    public int priority;
    public String receiver;
    public String imagePath;
}
