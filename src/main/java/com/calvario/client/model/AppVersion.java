/*
 * Plain data holder for version and download fields; nothing here validates updateType or the MD5
 * strings.
 */
package com.calvario.client.model;

public class AppVersion {

    public String weexConfigVersion;
    public String weexConfigUrl;
    public String weexConfigMD5;

    public String tips;
    public String latestVersion;
    public String url;
    public String apkMd5;
    public String md5;
    public String advertUrl;
    public int updateType;  //升级类型【1不用升级，2可以直接使用，只是提示升级、3 不升级不能使用，必须升级】

}
