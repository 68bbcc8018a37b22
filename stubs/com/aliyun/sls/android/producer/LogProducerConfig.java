// Stand-in for the Aliyun SLS Android producer's LogProducerConfig (not served): where and how a
// LogProducerClient sends. The endpoint may be a full URL (used as is, e.g. the stand-in server)
// or a host, then "https://<project>.<endpoint>". Persistence settings are kept but logs are not
// persisted to disk by this stand-in.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;
    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    int persistent;
    String persistentFilePath;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;
    int dropDelayLog;
    int dropUnauthorizedLog;

    public LogProducerConfig(String endpoint, String project, String logstore) throws LogProducerException {
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty()
                || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setConnectTimeoutSec(int sec) {
        connectTimeoutSec = sec;
    }

    public void setSendTimeoutSec(int sec) {
        sendTimeoutSec = sec;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentMaxFileCount(int count) {
        persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int size) {
        persistentMaxFileSize = size;
    }

    public void setPersistentMaxLogCount(int count) {
        persistentMaxLogCount = count;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    /**
     * The drop settings are stored but nothing reads them, so delayed or unauthorized logs are
     * never dropped here, unlike the real producer, which drops them when these are set.
     */
    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    String url() {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://")
                ? endpoint : "https://" + project + "." + endpoint;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/logstores/" + logstore + "/shards/lb";
    }
}
