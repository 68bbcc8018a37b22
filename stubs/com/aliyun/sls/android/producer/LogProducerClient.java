// Stand-in for the Aliyun SLS Android producer's LogProducerClient (not served). Each added log
// is POSTed, on one worker thread, as JSON {"__topic__", "__tags__", "__logs__":[{...}]} to the
// config's URL (LogProducerConfig) with headers x-sls-project, x-sls-accesskeyid,
// x-acs-security-token. 2xx gives LOG_PRODUCER_OK, 401/403 SEND_UNAUTHORIZED, 400
// PARAMETERS_INVALID, other codes SEND_SERVER_ERROR, no answer SEND_NETWORK_ERROR; missing keys
// give PARAMETERS_INVALID without a request. The callback is told each result.
package com.aliyun.sls.android.producer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sls-producer");
        t.setDaemon(true);
        return t;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
        }
        // Each log is posted alone as soon as the worker reaches it, one request per log, whereas
        // the real producer gathers logs into packets by count, size or timeout before sending.
        sender.execute(() -> send(log));
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send(Log log) {
        LogProducerResult result;
        String error = "";
        int size = 0;
        String reqId = "";
        // The secret is only checked for presence and is never sent or used; the SLS API expects
        // each request to be signed with it, and this stub sends no signature.
        if (isEmpty(config.accessKeyId) || isEmpty(config.accessKeySecret)) {
            report(LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID, reqId, "access key is empty", 0);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("__topic__", config.topic);
            JSONObject tags = new JSONObject();
            for (Map.Entry<String, String> e : config.tags.entrySet()) {
                tags.put(e.getKey(), e.getValue());
            }
            body.put("__tags__", tags);
            JSONObject entry = new JSONObject();
            entry.put("__time__", System.currentTimeMillis() / 1000);
            for (Map.Entry<String, String> e : log.getContents().entrySet()) {
                entry.put(e.getKey(), e.getValue());
            }
            body.put("__logs__", new JSONArray().put(entry));
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            size = bytes.length;
            HttpURLConnection conn = (HttpURLConnection) new URL(config.url()).openConnection();
            conn.setConnectTimeout(config.connectTimeoutSec * 1000);
            conn.setReadTimeout(config.sendTimeoutSec * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-sls-project", config.project);
            conn.setRequestProperty("x-sls-accesskeyid", config.accessKeyId);
            if (!isEmpty(config.securityToken)) {
                conn.setRequestProperty("x-acs-security-token", config.securityToken);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            reqId = String.valueOf(conn.getHeaderField("x-log-requestid"));
            if (code >= 200 && code < 300) {
                result = LogProducerResult.LOG_PRODUCER_OK;
            } else if (code == 401 || code == 403) {
                result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
            } else if (code == 400) {
                result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
            } else {
                result = LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR;
            }
            error = "HTTP " + code;
            conn.disconnect();
        } catch (Exception e) {
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
            error = String.valueOf(e.getMessage());
        }
        report(result, reqId, error, size);
    }

    private void report(LogProducerResult result, String reqId, String error, int size) {
        if (callback != null) {
            callback.onCall(result.ordinal(), reqId, error, size, size);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
