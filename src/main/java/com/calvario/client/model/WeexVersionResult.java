/*
 * Weex part of UpdateResult: newest version name, update flag and download path.
 */
package com.calvario.client.model;

public class WeexVersionResult {
    public String newestVersionName;
    public boolean needUpdated;
    public String downloadPath;

}
