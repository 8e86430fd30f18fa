package com.calvario.client.model;

public class H5OfflineInfo {
    /**
     * appId : com.calvario.demo.h5
     * version : 0.0.3
     * isAvailable : true
     */

    public String appId;
    public String version;
    public boolean isAvailable;
}
