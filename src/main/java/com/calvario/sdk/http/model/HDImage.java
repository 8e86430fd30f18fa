package com.calvario.sdk.http.model;

/**
 * One image of a batch download: the URL it came from and, once saved, the local file path
 * (left null when the download failed).
 */
public class HDImage {
    public String httpUrl;
    public String localUrl;
}
