// Stand-in for the Aliyun SLS log producer (com.aliyun.sls.android.producer), which is not served:
// there is no log service here, so "sending" a batch moves its logs into an in-memory list and the
// device log (tag "SLS", one line per entry with project/logstore/topic), and the callback hears success.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LogProducerClient {
    private static final String TAG = "SLS";

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<String> pending = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    /**
     * Queues the log under the config's current topic. With flush 1, or once a batch is full, the
     * queued logs are sent.
     */
    public void addLog(Log log, int flush) {
        List<String> batch = null;
        synchronized (this) {
            pending.add(config.project + "/" + config.logstore + " topic=" + config.topic + " " + log);
            if (flush == 1 || pending.size() >= config.packetLogCount) {
                batch = new ArrayList<>(pending);
                pending.clear();
                sent.addAll(batch);
            }
        }
        if (batch == null) {
            return;
        }
        int rawLength = 0;
        for (String entry : batch) {
            android.util.Log.i(TAG, entry);
            rawLength += entry.length();
        }
        if (callback != null) {
            callback.onCall(0, UUID.randomUUID().toString(), null, rawLength, rawLength);
        }
    }
}
