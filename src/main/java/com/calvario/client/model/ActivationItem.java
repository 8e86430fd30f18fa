/*
 * Plain data holder with public fields and no behaviour; unassigned fields keep Java defaults.
 */
package com.calvario.client.model;

public class ActivationItem {

    public int icon;
    public String name;
    public String contentF;
    public String contentS;
    public String moreContent;
    public boolean isCheck;
    public int id;
    public String url;
    public String moreContentUrl;
}
