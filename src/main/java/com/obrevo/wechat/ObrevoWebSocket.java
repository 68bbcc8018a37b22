/*
 * Maintains one OkHttp WebSocket connection, tracks its state in mCurrentStatus and reports to an
 * IObrevoSocketCallback. connectWebSocket starts a handshake held in mPendingWebSocket. onOpen
 * promotes that socket to mWebSocket and marks it connected, and sendMessage writes only through
 * mWebSocket. Text messages and failure notices are posted to the main looper, while onOpen and
 * onClosed call the callback directly on OkHttp's thread. getInstances lazily creates one shared
 * instance.
 */
package com.obrevo.wechat;

import android.os.Handler;
import android.os.Looper;

import com.obrevo.solid.callback.IObrevoSocketCallback;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class ObrevoWebSocket extends WebSocketListener{
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG(ObrevoWebSocket.class.getSimpleName());
    private static ObrevoWebSocket mObrevoWebSocket;

    private final int STATUS_CONNECTING = 1;
    private final int STATUS_FAIL = 2;
    private final int STATUS_CONNECTED = 3;
    private final int STATUS_NONE = 4;
    /**
     * Starts as STATUS_NONE; only onOpen sets STATUS_CONNECTED, which is the one state isLive
     * checks.
     */
    private volatile int mCurrentStatus = STATUS_NONE;

    private String mUrl = "";

    private OkHttpClient mClient;
    private Request mRequest;
    private volatile WebSocket mWebSocket;
    /**
     * Socket returned by newWebSocket before its handshake completes, kept so closeWebSocket can
     * cancel an attempt still in progress.
     */
    private volatile WebSocket mPendingWebSocket;
    IObrevoSocketCallback mIObrevoSocketCallback;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static ObrevoWebSocket getInstances() {
        if(mObrevoWebSocket == null) {
            mObrevoWebSocket = new ObrevoWebSocket();
        }
        return mObrevoWebSocket;
    }

    public ObrevoWebSocket() {
        // Two-second connect, read and write timeouts make an unreachable proxy reach onFailure
        // quickly.
        this.mClient = new OkHttpClient.Builder()
                .writeTimeout(2, TimeUnit.SECONDS)//写超时
                .readTimeout(2, TimeUnit.SECONDS) //读超时
                .connectTimeout(2, TimeUnit.SECONDS)//与服务器连接的超时时间
                .build();

    }
    //断开
    public void closeWebSocket() {
        if(mWebSocket != null) {
            // Queues a normal close frame (code 1000), then cancel drops the connection at once
            // without waiting for the peer.
            mWebSocket.close(1000, "normal close");
            mWebSocket.cancel();
            WLLog.d(TAG, "cancel websocket");
        }
        if(mPendingWebSocket != null) {
            mPendingWebSocket.cancel();
            mPendingWebSocket = null;
        }
        mCurrentStatus = STATUS_NONE;
    }

    public void connectWebSocket(String url) {
        // A new URL rebuilds the request. The same URL reuses the request of the last opened
        // socket, or builds one only if none exists yet.
        if(!url.equals(mUrl)) {
            mUrl = url;
            mRequest = new Request.Builder().url(url).build();
        }else {
            if(mWebSocket != null) {
                mRequest = mWebSocket.request();
            }else {
                if(mRequest == null) {
                    mRequest = new Request.Builder().url(url).build();
                }
            }
        }
        // Set before the call, so if newWebSocket throws, the status stays STATUS_CONNECTING until
        // another method changes it.
        mCurrentStatus = STATUS_CONNECTING;
        try{
            mPendingWebSocket = mClient.newWebSocket(mRequest, this);
            WLLog.d(TAG, "connect websocket");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否已经连接
    public boolean isLive() {
        return mCurrentStatus == STATUS_CONNECTED;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // 101 is the HTTP Switching Protocols status of a successful WebSocket upgrade; any other
        // code leaves the state unchanged.
        if(response.code() == 101) {
            mCurrentStatus = STATUS_CONNECTED;
            this.mWebSocket = webSocket;
            if(mIObrevoSocketCallback != null) {
                mIObrevoSocketCallback.onObrevoSocketConnect();
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Posted to the main looper so that onObrevoSocketReceiver runs on the UI thread.
        mHandler.post(new SocketMessageTask(this, text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // Answers the peer's close with a normal close; onClosed follows once both sides have
        // finished.
        webSocket.close(1000, null);
        mCurrentStatus = STATUS_NONE;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if(mIObrevoSocketCallback != null) {
            mIObrevoSocketCallback.onObrevoSocketClose();
        }
        mCurrentStatus = STATUS_NONE;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        mCurrentStatus = STATUS_FAIL;
        // Closes and cancels the last opened socket, which may differ from the one passed to this
        // callback.
        if(mWebSocket != null) {
            mWebSocket.close(1000, "normal close");
            mWebSocket.cancel();
        }
        // The 50 ms delay runs onObrevoSocketFailure on the main thread after the status has
        // already become STATUS_FAIL.
        mHandler.postDelayed(new SocketFailureTask(this), 50);
    }

    public boolean sendMessage(String msg) {
        // Returns false when no socket has opened or send throws; true only means the call did not
        // throw, since the boolean that WebSocket.send returns is ignored.
        if(mWebSocket != null) {
            try{
                mWebSocket.send(msg);
                return true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public ObrevoWebSocket setIObrevoSocketCallback(IObrevoSocketCallback callback) {
        if(callback != this.mIObrevoSocketCallback) {
            this.mIObrevoSocketCallback = callback;
        }
        return this;
    }
}
