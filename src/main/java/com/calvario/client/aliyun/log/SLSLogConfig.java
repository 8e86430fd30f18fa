/*
 * Holds the delayed-upload settings for SLS logging: whether delay is on, the count and time
 * thresholds, and a set of flush source keys. One lazily created instance is shared. Builder
 * gathers values, and build copies them into that shared instance and returns it, so each build
 * overwrites the global settings for every holder of the instance. Both start with delay off, a
 * count of 5, a time of 3000 and an empty map.
 */
package com.calvario.client.aliyun.log;

import android.text.TextUtils;

import java.util.HashMap;

public class SLSLogConfig {

    public boolean enableDelay;
    public HashMap<String, String> flushSourceMap;
    public int delayCount;
    public int delayTime;

    /**
     * Double-checked locking; volatile makes other threads see the instance only after it is fully
     * constructed.
     */
    public static volatile SLSLogConfig instance;
    public static SLSLogConfig getInstance() {
        if (instance == null){
            synchronized (SLSLogConfig.class){
                if (instance == null){
                    instance = new SLSLogConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances separate from the shared one can still be created.
     */
    public SLSLogConfig(){
        delayCount = 5;
        delayTime = 3000;
        flushSourceMap = new HashMap<>();
    }

    public boolean isEnableDelay() {
        return enableDelay;
    }

    public HashMap<String, String> getFlushSourceMap() {
        return flushSourceMap;
    }

    public int getDelayCount() {
        return delayCount;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public static class Builder{

        public boolean enableDelay;
        public HashMap<String, String> flushSourceMap;
        public int delayCount;
        public int delayTime;

        public Builder(){
            delayCount = 5;
            delayTime = 3000;
            flushSourceMap = new HashMap<>();
        }

        /**
         * 上报延迟策略：是否开启
         * @param enableDelay true 开启
         * @return Builder
         */
        public Builder setEnableDelay(boolean enableDelay) {
            this.enableDelay = enableDelay;
            return this;
        }

        /**
         * 上报延迟策略：条数
         * @param delayCount 条数
         * @return Builder
         */
        public Builder setDelayCount(int delayCount) {
            this.delayCount = delayCount;
            return this;
        }

        /**
         * 上报延迟策略：时间
         * @param delayTime 时间
         * @return Builder
         */
        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        /**
         * 添加 flush source，空值忽略
         * @param key flush source
         * @return Builder
         */
        public Builder addFlushSource(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            // The field is public and may have been set to null, so it is recreated before use.
            if (flushSourceMap == null) {
                flushSourceMap = new HashMap<>();
            }
            // Each key is stored as both key and value, so the map works as a set and duplicate
            // keys collapse into one entry.
            flushSourceMap.put(key, key);
            return this;
        }

        public SLSLogConfig build(){
            SLSLogConfig.getInstance().enableDelay = this.enableDelay;
            SLSLogConfig.getInstance().delayCount = this.delayCount;
            SLSLogConfig.getInstance().delayTime = this.delayTime;
            // The map is handed over by reference, not copied, so later addFlushSource calls on
            // this Builder also change the shared config.
            SLSLogConfig.getInstance().flushSourceMap = this.flushSourceMap;
            return SLSLogConfig.getInstance();
        }
    }
}
