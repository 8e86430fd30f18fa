/*
 * Holds security module settings: the token and device id live in static fields, while the
 * identifier provider is an instance field on a lazily created singleton. Builder copies its two
 * values into the static fields and returns that singleton, and DeviceInfo2 reads the provider
 * through getOrCreate, so setProvider must be called before device details are collected.
 */
package app.security;

import app.device.DeviceInfo2;

/**
 * 安全模块中一些全局配置
 */
public class SecurityConfig {
    public static String token;
    public static String deviceId;
    public static volatile SecurityConfig instance;

    /**
     * Stays null until setProvider is called; readers then report no identifiers.
     */
    public DeviceInfo2 provider;

    public static String getDeviceId() {
        return SecurityConfig.deviceId;
    }

    public DeviceInfo2 getProvider() {
        return provider;
    }

    public void setProvider(DeviceInfo2 provider) {
        this.provider = provider;
    }

    /**
     * 构建器入口
     */
    public static class Builder {
        public String appToken;
        // 设备ID
        public String deviceId;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Stores the value as appToken, which build passes to setToken.
         */
        public Builder setName(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public SecurityConfig build() {
            // Token and deviceId are static, so building again overwrites them for every holder of
            // the config.
            SecurityConfig.getOrCreate().instance.setToken(appToken);
            SecurityConfig.getOrCreate().instance.setDeviceId(deviceId);

            return SecurityConfig.getOrCreate().instance;
        }
    }

    public static String setToken(String token) {
        return SecurityConfig.token = token;
    }

    public static String getToken() {
        return SecurityConfig.token;
    }

    public static String setDeviceId(String Id) {
        return SecurityConfig.deviceId = Id;
    }

    /**
     * Unlike getOrCreate, returns null if the singleton has not been created yet.
     */
    public static SecurityConfig getInstance() {
        return instance;
    }

    public static SecurityConfig getOrCreate() {
        if (null == instance) {
            synchronized (SecurityConfig.class) {
                if (null == instance) {
                    instance = new SecurityConfig();
                }
            }
        }
        return instance;
    }

}
