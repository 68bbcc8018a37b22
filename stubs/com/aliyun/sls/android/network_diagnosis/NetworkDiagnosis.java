// Stand-in for the Aliyun SLS network-diagnosis module's NetworkDiagnosis (not served). Each probe
// runs for real on a worker thread with plain Java sockets: tcp connect, http GET, ping
// (InetAddress.isReachable), dns lookup, udp send/receive; mtr cannot trace routes without raw
// sockets, so it reports the lookup and one reachability hop. The result JSON goes to the callback
// and is uploaded with the SLSAndroid credentials (logstore "network_diagnosis"); without keys, or
// when the upload is refused, SLSAndroid's credentials callback is told, as the real module does.
package com.aliyun.sls.android.network_diagnosis;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkDiagnosis implements INetworkDiagnosis {

    private static final int TIMEOUT_MS = 3000;
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sls-diagnosis");
        t.setDaemon(true);
        return t;
    });
    private Credentials clientCredentials;
    private LogProducerClient client;

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    private interface Probe {
        void run(JSONObject result) throws Exception;
    }

    public void tcpPing(TcpPingRequest request, Callback callback) {
        start("tcp", request, callback, result -> {
            result.put("port", request.port);
            long begin = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(request.domain, request.port), TIMEOUT_MS);
            }
            result.put("latency", System.currentTimeMillis() - begin);
        });
    }

    public void http(HttpRequest request, Callback callback) {
        start("http", request, callback, result -> {
            String url = request.domain.startsWith("http://") || request.domain.startsWith("https://")
                    ? request.domain : "https://" + request.domain;
            long begin = System.currentTimeMillis();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            conn.disconnect();
            result.put("httpCode", code);
            result.put("latency", System.currentTimeMillis() - begin);
        });
    }

    public void ping(PingRequest request, Callback callback) {
        start("ping", request, callback, result -> reach(request.domain, result));
    }

    public void dns(DnsRequest request, Callback callback) {
        start("dns", request, callback, result -> lookup(request.domain, result));
    }

    public void mtr(MtrRequest request, Callback callback) {
        start("mtr", request, callback, result -> {
            lookup(request.domain, result);
            reach(request.domain, result);
        });
    }

    public void udp(UdpRequest request, Callback callback) {
        start("udp", request, callback, result -> {
            result.put("port", request.port);
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(TIMEOUT_MS);
                byte[] payload = "sls-diagnosis".getBytes(StandardCharsets.UTF_8);
                long begin = System.currentTimeMillis();
                socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(request.domain), request.port));
                DatagramPacket reply = new DatagramPacket(new byte[512], 512);
                try {
                    socket.receive(reply);
                    result.put("received", reply.getLength());
                    result.put("latency", System.currentTimeMillis() - begin);
                } catch (java.net.SocketTimeoutException e) {
                    result.put("received", 0);
                }
            }
        });
    }

    private static void lookup(String domain, JSONObject result) throws Exception {
        long begin = System.currentTimeMillis();
        JSONArray ips = new JSONArray();
        for (InetAddress address : InetAddress.getAllByName(domain)) {
            ips.put(address.getHostAddress());
        }
        result.put("ips", ips);
        result.put("dnsLatency", System.currentTimeMillis() - begin);
    }

    private static void reach(String domain, JSONObject result) throws Exception {
        long begin = System.currentTimeMillis();
        // InetAddress.isReachable sends an ICMP echo only when the process is allowed to, and
        // otherwise tries a TCP connection to port 7. A false result here can therefore mean a
        // closed echo port rather than a host that would not answer a real ping.
        boolean reachable = InetAddress.getByName(domain).isReachable(TIMEOUT_MS);
        result.put("reachable", reachable);
        result.put("latency", System.currentTimeMillis() - begin);
    }

    private void start(String method, Request request, Callback callback, Probe probe) {
        worker.execute(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put("method", method);
                result.put("domain", request.domain);
                if (request.extension != null) {
                    result.put("extension", new JSONObject(request.extension));
                }
                if (!SLSAndroid.isNetworkDiagnosisEnabled()) {
                    result.put("success", false);
                    result.put("error", "network diagnosis not enabled");
                } else {
                    try {
                        probe.run(result);
                        result.put("success", true);
                    } catch (Exception e) {
                        result.put("success", false);
                        result.put("error", String.valueOf(e.getMessage()));
                    }
                }
            } catch (Exception ignored) {
            }
            Response response = new Response();
            response.content = result.toString();
            if (callback != null) {
                callback.onComplete(response);
            }
            upload(method, response.content);
        });
    }

    private void upload(String method, String content) {
        Credentials credentials = SLSAndroid.getCredentials();
        if (credentials == null || isEmpty(credentials.endpoint) || isEmpty(credentials.project)
                || isEmpty(credentials.accessKeyId)) {
            SLSAndroid.notifyCredentials("network_diagnosis", LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID);
            return;
        }
        try {
            if (client == null || clientCredentials != credentials) {
                LogProducerConfig config = new LogProducerConfig(credentials.endpoint, credentials.project, "network_diagnosis");
                config.resetSecurityToken(credentials.accessKeyId, credentials.accessKeySecret, credentials.securityToken);
                config.setTopic("network_diagnosis");
                client = new LogProducerClient(config, (resultCode, reqId, errorMessage, logBytes, compressedBytes) -> {
                    LogProducerResult result = LogProducerResult.fromInt(resultCode);
                    if (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED
                            || result == LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID) {
                        SLSAndroid.notifyCredentials("network_diagnosis", result);
                    }
                });
                clientCredentials = credentials;
            }
            Log log = new Log();
            log.putContent("method", method);
            log.putContent("result", content);
            client.addLog(log);
        } catch (Exception e) {
            SLSAndroid.notifyCredentials("network_diagnosis", LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
