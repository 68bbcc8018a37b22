/*
 * Sends signed HTTP POST and GET requests off the caller's thread and reports each outcome on the
 * Android main thread. Each request method hands a Runnable to the shared network pool from
 * IExecutor. That Runnable opens an HttpURLConnection and attaches the same set of device and app
 * headers read from BaseInfo. It adds an MD5 sign over timestamp, payload, app id, channel code
 * and app key, then reads the response body with streamToString. Status 200 goes to onSuccess with
 * the body string, any other status goes to onFailure with that status and the error body, and a
 * thrown exception goes to onFailure with code 1000.
 */
package com.pridevel.unionsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private HttpUtils() {
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE only when getInstance first touches
     * Holder, and class initialization guarantees that happens once without explicit locking.
     */
    private static class Holder {
        private static final HttpUtils INSTANCE = new HttpUtils();
    }

    public static HttpUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Bound to the main Looper, so every callback posted through it runs on the UI thread
     * whichever pool thread finished the request, and callbacks run in the order they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * POSTs content as the request body, without an otoken header. Returns at once; the work runs
     * later on a network pool thread. content must be non-null, because it is encoded before the
     * try block. httpCallback may be null, in which case the outcome is dropped on the main
     * thread.
     */
    public void post(final String url, final String content, final HttpListener.HttpCallback httpCallback) {

        IExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Content-Length below uses this byte count, not content.length(); with Android's
                // UTF-8 default, a body of "é" is 1 character but 2 bytes.
                byte[] data = content.getBytes();
                // Declared outside the try so the finally block can close and disconnect whatever
                // was opened before a failure.
                HttpURLConnection con = null;
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Read before any connection exists; if this throws, the catch reports code
                    // 1000 and nothing is sent.
                    JSONObject clientBaseData = BaseInfoUtils.getClientBaseData();
                    URL realUrl = new URL(url);
                    // openConnection does not contact the server yet. The request goes out at
                    // getOutputStream, so every header must be set before that call.
                    con = (HttpURLConnection) realUrl.openConnection();
                    con.setRequestMethod("POST");  //设置请求类型
                    // Both limits are 5000 ms; a timeout surfaces as an exception and becomes a
                    // code-1000 failure.
                    con.setReadTimeout(5000);  //读取超时时间
                    con.setConnectTimeout(5000);
                    con.setDoOutput(true);  //允许写入参数
                    con.setRequestProperty("Connection","close"); //确保连接及时释放

                    int appId = BaseInfo.getAppId();
                    String channelCode = BaseInfo.getChannelCode();
                    // Captured once so the sign input and the timestamp header carry the identical
                    // value.
                    long timestamp = System.currentTimeMillis();
                    String appKey = BaseInfo.getAppKey();
                    // Concatenates with no separators, in the order timestamp, body, app id,
                    // channel code, app key. For example, timestamp 1000, body {}, appId 7,
                    // channelCode ab and appKey k hash the text 1000{}7abk. A null channelCode or
                    // appKey enters as the text null.
                    String token = MD5Utils.MD5(timestamp + content + appId + channelCode+appKey);

                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("accept", "application/json");
                    con.setRequestProperty("Content-Length", String.valueOf(data.length));
                    con.setRequestProperty("utoken", "");
                    con.setRequestProperty("device-name", BaseInfo.getDeviceName());
                    con.setRequestProperty("device-id", BaseInfo.getDeviceId());
                    con.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
                    con.setRequestProperty("grp-app-id", String.valueOf(appId));
                    con.setRequestProperty("grp-platform", BaseInfo.getPlatform());
                    con.setRequestProperty("grp-channel-code", channelCode);
                    con.setRequestProperty("grp-sub-channel-code", BaseInfo.getSubChannelCode());
                    con.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
                    con.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
                    con.setRequestProperty("channel-sdk-version", BaseInfo.getChannelSdkVersion());
                    con.setRequestProperty("lang", BaseInfo.getGameLanguage());
                    con.setRequestProperty("timestamp", String.valueOf(timestamp));
                    con.setRequestProperty("sign", token);
                    // The client data is serialized to compact JSON text and sent as one header
                    // value.
                    con.setRequestProperty("grp-client-info",clientBaseData.toString());
                    // Connects and sends the headers; after this no request property can be
                    // changed.
                    os = con.getOutputStream();
                    os.write(data);
                    os.flush();
                    // Blocks until the status line arrives. It returns -1 if no valid HTTP status
                    // can be read, and it throws on I/O failure, which the catch turns into code
                    // 1000.
                    final int responseCode = con.getResponseCode();
                    // Only exactly 200 counts as success; a 201 or 204 takes the else branch and
                    // reaches onFailure.
                    if (responseCode == 200) { //正常响应
                        is = con.getInputStream();  //获取响应的输入流对象
                        // streamToString throws if reading fails, so the catch below reports the
                        // failure.
                        final String result = streamToString(is);  //转换成字符串
                        // The body string is captured and handed to the main thread; the null
                        // check on httpCallback happens there, at delivery time.
                        mHandler.post(()->{
                            if (httpCallback != null) {
                                httpCallback.onSuccess(result);
                            }
                        });
                    } else {
                        is = con.getErrorStream();
                        // The failure message is the raw error body; for example, a 404 with body
                        // {"msg":"x"} gives onFailure(404, "{\"msg\":\"x\"}"), and with no stream
                        // the fixed placeholder is used instead.
                        final String errorMsg = is != null ? streamToString(is) : "Error stream is null";
                        mHandler.post(()->{
                            if (httpCallback != null) {
                                httpCallback.onFailure(responseCode, errorMsg);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Catches URL parsing, connect, write, read and streamToString failures alike.
                    // All of them are reported with code 1000 rather than an HTTP status.
                    e.printStackTrace();
                    LogUtils.dev("Http Post Exception" + e.getMessage());
                    mHandler.post(()-> {
                        if (httpCallback != null) {
                            // e.getMessage() may be null for exceptions that carry no message, so
                            // callbacks must accept a null errorMsg.
                            httpCallback.onFailure(1000, e.getMessage());
                        }
                    });
                } finally {
                    // Close errors are swallowed so that disconnect below still runs; is may
                    // already have been closed inside streamToString.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // con is non-null whenever openConnection succeeded, even if a later step
                    // threw, so the connection is released on each path that got this far.
                    if (con != null) {
                        LogUtils.dev("con disconnect");
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Same flow as the three-argument post, plus an otoken header when otoken is non-empty.
     */
    public void post(final String url, final String content, final String otoken, final HttpListener.HttpCallback httpCallback) {
        IExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = content.getBytes();
                HttpURLConnection con = null;
                OutputStream os = null;
                InputStream is = null;
                try {
                    JSONObject clientBaseData = BaseInfoUtils.getClientBaseData();
                    URL realUrl = new URL(url);
                    con = (HttpURLConnection) realUrl.openConnection();
                    con.setRequestMethod("POST");  //设置请求类型
                    con.setReadTimeout(5000);  //读取超时时间
                    con.setConnectTimeout(5000);
                    con.setDoOutput(true);  //允许写入参数
                    con.setRequestProperty("Connection","close");

                    int appId = BaseInfo.getAppId();
                    String channelCode = BaseInfo.getChannelCode();
                    long timestamp = System.currentTimeMillis();
                    String appKey = BaseInfo.getAppKey();
                    // otoken is not part of the sign input, so sending or omitting it leaves the
                    // sign unchanged.
                    String token = MD5Utils.MD5(timestamp + content + appId + channelCode+appKey);

                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("accept", "application/json");
                    con.setRequestProperty("Content-Length", String.valueOf(data.length));
                    // TextUtils.isEmpty already returns true for null, so null and "" both skip
                    // the header entirely.
                    if (otoken != null && !TextUtils.isEmpty(otoken)) {
                        con.setRequestProperty("otoken", otoken);
                    }
                    con.setRequestProperty("utoken", "");
                    con.setRequestProperty("device-name", BaseInfo.getDeviceName());
                    con.setRequestProperty("device-id", BaseInfo.getDeviceId());
                    con.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
                    con.setRequestProperty("grp-app-id", String.valueOf(appId));
                    con.setRequestProperty("grp-platform", BaseInfo.getPlatform());
                    con.setRequestProperty("grp-channel-code", channelCode);
                    con.setRequestProperty("grp-sub-channel-code", BaseInfo.getSubChannelCode());
                    con.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
                    con.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
                    con.setRequestProperty("channel-sdk-version", BaseInfo.getChannelSdkVersion());
                    con.setRequestProperty("lang", BaseInfo.getGameLanguage());
                    con.setRequestProperty("timestamp", String.valueOf(timestamp));
                    con.setRequestProperty("sign", token);
                    con.setRequestProperty("grp-client-info",clientBaseData.toString());
                    os = con.getOutputStream();
                    os.write(data);
                    os.flush();
                    // As in the other post, only status 200 reaches onSuccess.
                    final int responseCode = con.getResponseCode();
                    if (responseCode == 200) { //正常响应
                        is = con.getInputStream();  //获取响应的输入流对象
                        // A read failure here throws and lands in the catch, so onSuccess is never
                        // posted with a partial body.
                        final String result = streamToString(is);  //转换成字符串
                        mHandler.post(()->{
                            if (httpCallback != null) {
                                httpCallback.onSuccess(result);
                            }
                        });
                    } else {
                        is = con.getErrorStream();
                        final String errorMsg = is != null ? streamToString(is) : "Error stream is null";
                        mHandler.post(()->{
                            if (httpCallback != null) {
                                httpCallback.onFailure(responseCode, errorMsg);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Failures are reported with the same code-1000 path as the other post.
                    e.printStackTrace();
                    LogUtils.dev("Http Post Exception" + e.getMessage());
                    mHandler.post(()-> {
                        if (httpCallback != null) {
                            httpCallback.onFailure(1000, e.getMessage());
                        }
                    });
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (con != null) {
                        LogUtils.dev("con disconnect");
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Unlike POST, content here is a ready-encoded query string, not a body, and may be null.
     * Nothing is written to the connection, and otoken is sent only when non-empty.
     */
    public void get(final String url, final String content, final String otoken, final HttpListener.HttpCallback httpCallback) {
        IExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                try {
                    // No encoding is applied: url U with content a=1&b=2 becomes U?a=1&b=2, while
                    // null or empty content leaves U untouched.
                    String getUrl = content != null && !TextUtils.isEmpty(content) ? url + "?" + content : url;
                    URL realUrl = new URL(getUrl);
                    con = (HttpURLConnection) realUrl.openConnection();
                    con.setRequestMethod("GET");  //设置请求类型
                    con.setReadTimeout(5000);  //读取超时时间
                    con.setConnectTimeout(5000);
                    con.setRequestProperty("Connection","close");
                    int appId = BaseInfo.getAppId();
                    String channelCode = BaseInfo.getChannelCode();
                    long timestamp = System.currentTimeMillis();
                    String appKey = BaseInfo.getAppKey();
                    // Null content is signed as an empty string, so the input is then timestamp,
                    // app id, channel code and key only; otherwise the raw query text is signed.
                    String token = MD5Utils.MD5(timestamp + (content == null ? "" : content) + appId + channelCode + appKey);
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("accept", "application/json");
                    if (otoken != null && !TextUtils.isEmpty(otoken)) {
                        con.setRequestProperty("otoken", otoken);
                    }
                    // Fetched later than in the POST methods, but still before getResponseCode,
                    // which is when a GET is actually sent.
                    JSONObject clientBaseData = BaseInfoUtils.getClientBaseData();
                    con.setRequestProperty("utoken", "");
                    con.setRequestProperty("device-name", BaseInfo.getDeviceName());
                    con.setRequestProperty("device-id", BaseInfo.getDeviceId());
                    con.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
                    con.setRequestProperty("grp-app-id", String.valueOf(appId));
                    con.setRequestProperty("grp-platform", BaseInfo.getPlatform());
                    con.setRequestProperty("grp-channel-code", channelCode);
                    con.setRequestProperty("grp-sub-channel-code", BaseInfo.getSubChannelCode());
                    con.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
                    con.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
                    con.setRequestProperty("channel-sdk-version", BaseInfo.getChannelSdkVersion());
                    con.setRequestProperty("lang", BaseInfo.getGameLanguage());
                    con.setRequestProperty("timestamp", String.valueOf(timestamp));
                    con.setRequestProperty("sign", token);
                    con.setRequestProperty("grp-client-info",clientBaseData.toString());
                    // With no output stream opened, this call performs the connect and send.
                    final int responseCode = con.getResponseCode();
                    LogUtils.dev("GET responseCode:"+responseCode);
                    if (responseCode == 200) { //正常响应
                        is = con.getInputStream();  //获取响应的输入流对象
                    } else {
                        is = con.getErrorStream();
                        // With no error body, the failure is posted with a placeholder and the
                        // method returns; finally still runs and disconnects.
                        if (is == null) {
                            postFailure(httpCallback, responseCode, "Error stream is null");
                            return;
                        }
                    }
                    //转换成字符串
                    final String result = streamToString(is);
                    //回调主线程
                    if (responseCode == 200) {
                        // postSuccess and postFailure do the same main-thread posting that the
                        // POST methods write inline.
                        postSuccess(httpCallback, result);
                    } else {
                        // The error body becomes the message. A failed read goes to the catch below.
                        postFailure(httpCallback, responseCode, result);
                    }
                } catch (final Exception e) {
                    // Unlike the POST methods, no stack trace is printed; only the message is
                    // logged before code 1000 is reported.
                    LogUtils.dev("GET Exception: "+e.getMessage());
                    postFailure(httpCallback, 1000, e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // Runs on every path through the try, including the early return on a missing
                    // error stream.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Same as the four-argument get, but without the otoken header; sign, URL building and
     * callbacks are identical.
     */
    public void get(final String url, final String content, final HttpListener.HttpCallback httpCallback) {
        IExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                try {
                    String getUrl = content != null && !TextUtils.isEmpty(content) ? url + "?" + content : url;
                    URL realUrl = new URL(getUrl);
                    con = (HttpURLConnection) realUrl.openConnection();
                    con.setRequestMethod("GET");  //设置请求类型
                    con.setReadTimeout(5000);  //读取超时时间
                    con.setConnectTimeout(5000);
                    con.setRequestProperty("Connection","close");
                    int appId = BaseInfo.getAppId();
                    String channelCode = BaseInfo.getChannelCode();
                    long timestamp = System.currentTimeMillis();
                    String appKey = BaseInfo.getAppKey();
                    // As in the other get, null content is signed as an empty string.
                    String token = MD5Utils.MD5(timestamp + (content == null ? "" : content) + appId + channelCode + appKey);
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("accept", "application/json");
                    JSONObject clientBaseData = BaseInfoUtils.getClientBaseData();
                    con.setRequestProperty("utoken", "");
                    con.setRequestProperty("device-name", BaseInfo.getDeviceName());
                    con.setRequestProperty("device-id", BaseInfo.getDeviceId());
                    con.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
                    con.setRequestProperty("grp-app-id", String.valueOf(appId));
                    con.setRequestProperty("grp-platform", BaseInfo.getPlatform());
                    con.setRequestProperty("grp-channel-code", channelCode);
                    con.setRequestProperty("grp-sub-channel-code", BaseInfo.getSubChannelCode());
                    con.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
                    con.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
                    con.setRequestProperty("channel-sdk-version", BaseInfo.getChannelSdkVersion());
                    con.setRequestProperty("lang", BaseInfo.getGameLanguage());
                    con.setRequestProperty("timestamp", String.valueOf(timestamp));
                    con.setRequestProperty("sign", token);
                    con.setRequestProperty("grp-client-info",clientBaseData.toString());
                    final int responseCode = con.getResponseCode();
                    LogUtils.dev("GET responseCode:"+responseCode);
                    if (responseCode == 200) { //正常响应
                        is = con.getInputStream();  //获取响应的输入流对象
                    } else {
                        is = con.getErrorStream();
                        // A non-200 status with no error body yields onFailure with that status
                        // and the placeholder text.
                        if (is == null) {
                            postFailure(httpCallback, responseCode, "Error stream is null");
                            return;
                        }
                    }
                    //转换成字符串
                    final String result = streamToString(is);
                    //回调主线程
                    if (responseCode == 200) {
                        postSuccess(httpCallback, result);
                    } else {
                        // The error body text becomes the failure message, as in the otoken
                        // variant.
                        postFailure(httpCallback, responseCode, result);
                    }
                } catch (final Exception e) {
                    LogUtils.dev("GET Exception: "+e.getMessage());
                    postFailure(httpCallback, 1000, e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Moves a success onto the main thread; a null callback is skipped there rather than here.
     */
    private void postSuccess(final HttpListener.HttpCallback httpCallback, final String result) {
        mHandler.post(()-> {
            if (httpCallback != null) {
                httpCallback.onSuccess(result);
            }
        });
    }

    /**
     * Moves a failure onto the main thread. code is the HTTP status for non-200 responses and 1000
     * for exceptions.
     */
    private void postFailure(final HttpListener.HttpCallback httpCallback, final int code, final String errorMsg) {
        mHandler.post(()-> {
            if (httpCallback != null) {
                httpCallback.onFailure(code, errorMsg);
            }
        });
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks, holding the whole body in memory, and
     * closes the input stream itself. The bytes are decoded with the platform default charset. Any
     * exception is rethrown unchecked, so the caller's catch block reports it as a failure.
     */
    private String streamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream, and it may fill less than the buffer, so only
            // len bytes are copied. A 2500-byte body takes reads of 1024, 1024 and 452.
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            inputStream.close();
            // Decoding happens once over all bytes, so a multibyte character split across two
            // reads still decodes correctly.
            return baos.toString();
        } catch (Exception e) {
            // The wrapper's message is the cause's toString; a cause java.io.IOException with
            // message m gives the caller "java.io.IOException: m".
            throw new RuntimeException(e);
        }
    }
}
