// Stand-in for the Aliyun SLS log producer (com.aliyun.sls.android.producer), which is not served:
// where logs go and how they are batched. The stand-in uses the topic and the batch size; the
// buffer, thread and persistence settings are kept but have nothing to act on.
package com.aliyun.sls.android.producer;

import android.text.TextUtils;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    String topic;
    int packetLogCount = 1024;
    int packetLogBytes;
    int packetTimeout;
    int maxBufferLimit;
    int sendThreadCount;
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;

    /**
     * The keys are not kept: nothing is sent anywhere that would need them.
     */
    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPacketLogCount(int count) {
        this.packetLogCount = count;
    }

    public void setPacketLogBytes(int bytes) {
        this.packetLogBytes = bytes;
    }

    public void setPacketTimeout(int millis) {
        this.packetTimeout = millis;
    }

    public void setMaxBufferLimit(int bytes) {
        this.maxBufferLimit = bytes;
    }

    public void setSendThreadCount(int count) {
        this.sendThreadCount = count;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void setPersistentForceFlush(int forceFlush) {
        this.persistentForceFlush = forceFlush;
    }

    public void setPersistentMaxFileCount(int count) {
        this.persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int bytes) {
        this.persistentMaxFileSize = bytes;
    }

    public void setPersistentMaxLogCount(int count) {
        this.persistentMaxLogCount = count;
    }
}
