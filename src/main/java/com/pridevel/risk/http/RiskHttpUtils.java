/*
 * Sends JSON POST requests for the risk module on a background executor and delivers the outcome
 * on the Android main thread. post signs the body with a timestamp, sets the headers, writes the
 * body, then reads either the normal or the error stream through streamToString. Each outcome
 * reaches the HttpCallback through the shared main-looper Handler, so callers can update UI
 * directly: a 200 body, a non-200 code with its error text, or an exception reported as code
 * -10001.
 */
package com.pridevel.risk.http;

import android.os.Handler;
import android.os.Looper;

import com.pridevel.risk.RiskManager;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.IExecutor;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RiskHttpUtils {

    /**
     * Bound to the main looper so that Runnables posted from the network thread run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RiskHttpUtils() {}

    /**
     * Holder idiom: the class loader creates INSTANCE on the first call, which gives exactly one
     * instance without explicit locking.
     */
    public static RiskHttpUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final RiskHttpUtils INSTANCE = new RiskHttpUtils();
    }

    /**
     * body must not be null. path must be an absolute URL, because a malformed one throws and is
     * reported as onFailure(-10001, ...).
     */
    public void post(final String path, final String body, final HttpListener.HttpCallback httpCallback) {
        IExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Encoded with the platform default charset (UTF-8 on Android). The same array is
                // written and supplies Content-Length, so the header matches the bytes sent.
                final byte[] b = body.getBytes();
                HttpURLConnection con = null;
                try {
                    URL url = new URL(path);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");//请求方式
                    // Both limits are 5000 ms. Exceeding either one throws, and the catch turns
                    // that into onFailure with -10001.
                    con.setReadTimeout(5000);
                    con.setConnectTimeout(5000);
                    con.setDoOutput(true);//允许输出流
                    int appId = BaseInfo.getAppId();
                    long timeStamp = System.currentTimeMillis();
                    // MD5 of the millisecond timestamp text followed by the raw body. For example,
                    // timestamp 123 and body {} hash the string "123{}". The same timeStamp goes
                    // out in the timestamp header so the server can recompute the sign.
                    String sign = MD5Utils.MD5(timeStamp + body);
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//设置请求的头
                    con.setRequestProperty("accept", "application/json");
                    con.setRequestProperty("Content-Length", String.valueOf(b.length));
                    // Read from RiskManager at send time, so these headers carry whatever request
                    // id and decision it holds at that moment.
                    con.setRequestProperty("grp-rc-id", RiskManager.getInstance().getRcRequestId());
                    con.setRequestProperty("grp-rc-decision", RiskManager.getInstance().getDecision());
                    con.setRequestProperty("device-id", BaseInfo.getDeviceId());
                    con.setRequestProperty("grp-trace-id", BaseInfo.getTraceId());
                    con.setRequestProperty("grp-platform", BaseInfo.getPlatform());
                    con.setRequestProperty("grp-app-id", String.valueOf(appId));
                    con.setRequestProperty("grp-box-id", BaseInfo.getSmBoxId());
                    con.setRequestProperty("sdk-version", BaseInfo.getSdkVersion());
                    con.setRequestProperty("timestamp", String.valueOf(timeStamp));
                    con.setRequestProperty("sign", sign);//设置请求的头
                    // All headers must be set before this point, because setRequestProperty is not
                    // allowed once the output stream is opened.
                    OutputStream outStream = con.getOutputStream();
                    try {
                        outStream.write(b);//发送请求参数
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                    // Blocks until the status line arrives.
                    final int responseCode = con.getResponseCode();//响应码
                    // Only exactly 200 counts as success. Any other status, including 201 or 204,
                    // goes to the error branch.
                    if (responseCode == 200) {
                        InputStream mIs = con.getInputStream();//服务器返回的结果
                        final String result = streamToString(mIs);//流转换为String类型
                        // A null result means reading the body failed. Throwing sends it to the
                        // shared catch, so the caller gets onFailure(-10001) and never
                        // onSuccess(null).
                        if (result == null) {
                            throw new IOException("Failed to read response body");
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // httpCallback may be null. The request still runs, and only the
                                // delivery is skipped.
                                if (httpCallback != null) {
                                    httpCallback.onSuccess(result);
                                }
                            }
                        });
                    } else {
                        // getErrorStream can return null when the server sent no error body, so a
                        // fixed message is used instead.
                        InputStream mIs = con.getErrorStream();//服务器返回的结果
                        final String result;
                        if (mIs != null) {
                            result = streamToString(mIs);//流转换为String类型
                        } else {
                            result = "Error stream is null";
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (httpCallback != null) {
                                    httpCallback.onFailure(responseCode, result);
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Malformed URLs, timeouts, I/O errors and the body-read failure above all end
                    // here. -10001 marks a failure with no HTTP status, and e.getMessage() may be
                    // null.
                    e.printStackTrace();
                    LogUtils.dev("Http Post Exception: " + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (httpCallback != null) {
                                httpCallback.onFailure(-10001, e.getMessage());
                            }
                        }
                    });
                } finally {
                    // Runs on every path after the callback has been posted. The posted Runnables
                    // hold only the final code and result values, not the connection.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then decodes the bytes with the default
     * charset. It returns null on any read error, and the finally block closes the stream in every
     * case.
     */
    private String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.close();
            is.close();
            return output.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }


}
