/*
 * Sends JSON POST and query-string GET requests on a shared network pool and hands each result to
 * a callback on the Android main thread. The public overloads first fill in the open id and user
 * token from UserManager and a request context from MJCloudSDKConst. They then queue doPost or
 * doGet on IExecutor's network pool. Each request opens a connection with 5-second timeouts and
 * attaches identity and signing headers. It then reads the body and sorts it: a 200 reply that
 * parses as a JSON object goes to onSuccess, and every other outcome goes to onFailure with the
 * HTTP code, 1000 or -10002. One instance, created lazily through Holder, owns the main-thread
 * Handler that every callback is posted through.
 */
package com.pridevel.cloud.game.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so that Holder is the only place an instance is made.
     */
    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * credentials[0] is passed as the open id and credentials[1] as the user token; they are read
     * on the caller's thread when post is called, not when the pool runs the request.
     */
    public void post(final String baseUrl, final String json, final HttpCallback callback) {
        String[] credentials = UserManager.snapshotCredentials();
        post(baseUrl, json, credentials[0], credentials[1], callback);
    }

    public void post(final String baseUrl, final String json, final String openId, final String userToken, final HttpCallback callback) {
        post(baseUrl, json, openId, userToken, MJCloudSDKConst.snapshotWlRequestContext(), callback);
    }

    /**
     * The request context arrives already captured by the caller, so the worker uses the values
     * that held when the request was made.
     */
    void post(final String baseUrl, final String json, final String openId, final String userToken,
              final MJCloudSDKConst.WlRequestContext requestContext, final HttpCallback callback) {
        try {
            // The pool uses AbortPolicy, so execute throws once 3 threads are busy and 128 tasks
            // are queued; that rejection is reported as failure 1000 instead of reaching the
            // caller.
            IExecutor.getNetworkIO().execute(() -> doPost(baseUrl, json, openId, userToken, requestContext, callback));
        } catch (Exception e) {
            postFailure(callback, 1000, "network queue full");
        }
    }

    private void doPost(final String baseUrl, final String json, final String openId, final String userToken,
                        final MJCloudSDKConst.WlRequestContext requestContext, final HttpCallback callback) {
        HttpURLConnection connection = null;
        OutputStream bos = null;
        try {
            // Content-Length is taken from the encoded bytes rather than the character count, so
            // it matches what is written even for multibyte text; a null json throws here and ends
            // as failure 1000.
            byte[] bytes = json.getBytes();
            // The signature is computed over the json string itself, so the body sent must be
            // exactly this text.
            connection = openConnection(baseUrl, "POST", json, openId, userToken, requestContext, bytes.length, true);
            bos = connection.getOutputStream();
            bos.write(bytes);
            bos.flush();
            // The response is read only after the body is flushed, because reading the status code
            // completes the exchange.
            readAndDispatchResponse("POST", baseUrl, connection, callback);
        } catch (Exception e) {
            // Any exception, including a timeout or an unreachable host, becomes code 1000
            // carrying the exception message, which may be null.
            postFailure(callback, 1000, e.getMessage());
        } finally {
            // The body stream is closed before disconnect, and a failure while closing is ignored
            // so the connection is still released.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Same credential lookup as the two-argument post; credentials[0] is the open id.
     */
    public void get(final String baseUrl, final String getParams, final HttpCallback callback) {
        String[] credentials = UserManager.snapshotCredentials();
        get(baseUrl, getParams, credentials[0], credentials[1], callback);
    }

    public void get(final String baseUrl, final String getParams, final String openId, final String userToken, final HttpCallback callback) {
        get(baseUrl, getParams, openId, userToken, MJCloudSDKConst.snapshotWlRequestContext(), callback);
    }

    void get(final String baseUrl, final String getParams, final String openId, final String userToken,
             final MJCloudSDKConst.WlRequestContext requestContext, final HttpCallback callback) {
        try {
            IExecutor.getNetworkIO().execute(() -> doGet(baseUrl, getParams, openId, userToken, requestContext, callback));
        } catch (Exception e) {
            postFailure(callback, 1000, "network queue full");
        }
    }

    private void doGet(final String baseUrl, final String getParams, final String openId, final String userToken,
                       final MJCloudSDKConst.WlRequestContext requestContext, final HttpCallback callback) {
        HttpURLConnection connection = null;
        try {
            String url = baseUrl;
            // The parameters are appended as given, so the caller must pass text that is already
            // URL-encoded; for example "a=1" yields baseUrl + "?a=1".
            if (getParams != null && !TextUtils.isEmpty(getParams)) {
                url += "?" + getParams;
            }

            // Passing -1 leaves out Content-Length, and doOutput stays false because GET sends no
            // body; the query text, not the full URL, is what gets signed.
            connection = openConnection(url, "GET", getParams, openId, userToken, requestContext, -1, false);
            readAndDispatchResponse("GET", url, connection, callback);
        } catch (Exception e) {
            postFailure(callback, 1000, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Only configures the connection; nothing is sent until the caller writes a body or reads the
     * response.
     */
    private HttpURLConnection openConnection(String baseUrl, String method, String requestBody, String openId,
                                             String userToken, MJCloudSDKConst.WlRequestContext requestContext, int contentLength,
                                             boolean doOutput) throws java.io.IOException {
        URL url = new URL(baseUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setConnectTimeout(TIMEOUT_MS);
        if (doOutput) {
            connection.setDoOutput(true);
        }
        configureCommonHeaders(connection, requestBody, openId, userToken, requestContext, contentLength);
        return connection;
    }

    private void configureCommonHeaders(HttpURLConnection connection, String json, String openId,
                                        String userToken, MJCloudSDKConst.WlRequestContext requestContext,
                                        int contentLength) {
        // Device data and the app identity are read fresh for every request, so changes made
        // between calls show up in the next one.
        JSONObject deviceInfo = BaseInfoUtils.getClientBaseData();
        int appId = BaseInfo.getAppId();
        String code = BaseInfo.getChannelCode();
        long time = System.currentTimeMillis();
        // The signature is MD5 over time, then body, then appId, then channel code, then app key,
        // all joined as text; with time 123, body "{}", appId 7 and code "c", the input is
        // "123{}7c" followed by the key. A null body counts as empty.
        String sign = MD5Utils.MD5(time + (json == null ? "" : json) + appId + code + BaseInfo.getAppKey());

        // Asks the server to close after this exchange, so no connection is kept for reuse.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("accept", "application/json");
        // doGet passes -1 to skip this header, while doPost passes the byte length.
        if (contentLength >= 0) {
            connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
        }
        // The token and open-id headers are added only when non-empty, so an anonymous request
        // simply lacks them.
        if (!TextUtils.isEmpty(userToken)) {
            connection.setRequestProperty("otoken", userToken);
        }
        connection.setRequestProperty("utoken", "");
        if (!TextUtils.isEmpty(openId)) {
            connection.setRequestProperty("grp-open-id", openId);
        }
        connection.setRequestProperty("device-name", BaseInfo.getDeviceName());
        connection.setRequestProperty("device-id", BaseInfo.getDeviceId());
        connection.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
        connection.setRequestProperty("grp-app-id", String.valueOf(appId));
        connection.setRequestProperty("grp-platform", BaseInfo.getPlatform());
        // requestContext must not be null; a null here throws, and the request is reported as
        // failure 1000.
        if (!TextUtils.isEmpty(requestContext.sessionId)) {
            connection.setRequestProperty("wl-session-id", requestContext.sessionId);
        }
        if (!TextUtils.isEmpty(requestContext.nodeId)) {
            connection.setRequestProperty("wl-node-id", requestContext.nodeId);
        }
        connection.setRequestProperty("grp-channel-code", code);
        connection.setRequestProperty("grp-sub-channel-code", BaseInfo.getSubChannelCode());
        connection.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
        connection.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
        connection.setRequestProperty("channel-sdk-version", BaseInfo.getChannelSdkVersion());
        connection.setRequestProperty("lang", BaseInfo.getGameLanguage());
        // The same time value that went into the signature is sent, so the receiver can rebuild
        // the signed string.
        connection.setRequestProperty("timestamp", String.valueOf(time));
        connection.setRequestProperty("sign", sign);
        connection.setRequestProperty("grp-client-info", deviceInfo.toString());
    }

    private void readAndDispatchResponse(String method, String url, HttpURLConnection connection,
                                         HttpCallback callback) throws java.io.IOException {
        int httpCode = connection.getResponseCode();
        // Non-200 replies are read from the error stream, which can be null when the server sent
        // no body.
        InputStream inputStream = httpCode == 200 ? connection.getInputStream() : connection.getErrorStream();
        if (inputStream == null) {
            String errorBody = httpCode == 200 ? "response stream is null" : "Error stream is null";
            logResponse(method, url, httpCode, errorBody);
            // A missing stream on a 200 is reported as -10002, while any other status is reported
            // with its HTTP code.
            postFailure(callback, httpCode == 200 ? -10002 : httpCode, errorBody);
            return;
        }

        String result;
        // The stream is closed even if reading fails; streamToString catches its own errors and
        // returns null instead of throwing.
        try {
            result = streamToString(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception ignore) {
            }
        }

        if (result == null) {
            postFailure(callback, -10002, "failed to read response");
            return;
        }

        // parseResponse returns a JSONObject only for a 200 whose body parses as one; in every
        // other case it returns a String.
        Object json = parseResponse(method, url, httpCode, result);
        // For example, a 200 with body "[1]" fails JSONObject parsing and becomes -10002 with
        // INTERFACE_ERROR, and a 500 with body "oops" becomes onFailure(500, "oops").
        if (httpCode == 200 && json instanceof JSONObject) {
            postSuccess(callback, json);
        } else if (httpCode == 200) {
            postFailure(callback, -10002, HttpErrorMsg.INTERFACE_ERROR);
        } else {
            postFailure(callback, httpCode, String.valueOf(json));
        }
    }

    /**
     * The null check runs inside the posted task, so a null callback just drops the result on the
     * main thread.
     */
    private void postSuccess(final HttpCallback callback, final Object response) {
        mHandler.post(() -> {
            if (callback != null) {
                callback.onSuccess(response);
            }
        });
    }

    private void postFailure(final HttpCallback callback, final int code, final String message) {
        mHandler.post(() -> {
            if (callback != null) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Buffers the whole body in memory and decodes it as UTF-8; a read error such as a timeout
     * yields null, not an exception.
     */
    private String streamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every body is logged here before parsing, and non-200 bodies are returned raw as the failure
     * message.
     */
    private Object parseResponse(String method, String url, int httpCode, String result) {
        logResponse(method, url, httpCode, result);
        if (httpCode == 200) {
            try {
                return new JSONObject(result);
            } catch (Exception e) {
                return "json parse error: " + e.getMessage();
            }
        }
        return result;
    }

    /**
     * Logs the full URL, including any query parameters, and the whole body.
     */
    private void logResponse(String method, String url, int httpCode, String result) {
        LogUtils.dev("HttpUtils: response method=" + method + ", url=" + url
                + ", httpCode=" + httpCode + ", body=" + result);
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches Holder, and class initialisation
     * guarantees it is built only once across threads.
     */
    private static class Holder {
        private static final HttpUtils INSTANCE = new HttpUtils();
    }
}
