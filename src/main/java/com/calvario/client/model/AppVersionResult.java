/*
 * App-version part of UpdateResult, filled from the checkUpdate response bodies of RpcApi and read
 * as-is.
 */
package com.calvario.client.model;

public class AppVersionResult {
    public String newestVersionName;
    /**
     * 更新类型：【1不用升级，2可以直接使用，只是提示升级、3 不升级不能使用，必须升级】
     */
    public int updateType;
    public String info;
    public String downloadPath;
    /**
     * 64位安装包地址，arm64-v8a设备使用
     */
    public String downloadPath64;
}
