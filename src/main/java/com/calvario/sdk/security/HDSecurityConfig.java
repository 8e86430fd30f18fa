/*
 * Keeps process-wide security settings in one lazily created shared instance. The Builder writes
 * its package path and file name into static fields through getInstance, so every build returns
 * the same object and a later build replaces earlier values, nulls included. The device-info
 * provider is not held here. The getter and setter pass it straight to SecurityConfig's shared
 * object, where HDSecurityManager reads it.
 */
package com.calvario.sdk.security;

import app.device.DeviceInfo2;
import app.security.SecurityConfig;

public class HDSecurityConfig {
    /**
    * 包路径
    * */
    public static String packagePath;
    /**
     * 文件名
     * */
    public static String fileName;
    public static volatile HDSecurityConfig instance;


    public static class Builder{
        public String packagePath;
        public String fileName;

        public Builder setPackagePath(String packagePath) {
            this.packagePath = packagePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Every built config is the same instance, so a field left unset on this Builder
         * overwrites any earlier value with null.
         */
        public HDSecurityConfig build(){
            HDSecurityConfig
                    .getInstance()
                    .packagePath = packagePath;
            HDSecurityConfig
                    .getInstance()
                    .fileName = fileName;
            return HDSecurityConfig.getInstance();
        }
    }

    public static String getPackagePath() {
        return packagePath;
    }

    public static String getFileName() {
        return fileName;
    }

    /**
     * The device-info provider kept by app.security.SecurityConfig (set by HDSecurityTask). Null
     * until one is set; HDSecurityManager.getDeviceId and readId then return null.
     */
    public DeviceInfo2 getSecurityListener() {
        return SecurityConfig.getOrCreate().getProvider();
    }

    public void setSecurityListener(DeviceInfo2 securityListener) {
        SecurityConfig.getOrCreate().setProvider(securityListener);
    }

    /**
     * Double-checked locking. The volatile field lets a thread that skips the lock still see a
     * fully constructed instance.
     */
    public static HDSecurityConfig getInstance(){
        if (instance == null){
            synchronized (HDSecurityConfig.class){
                if (instance == null){
                    instance = new HDSecurityConfig();
                }
            }
        }
        return instance;
    }
}
