/*
 * Owns the WebSocketServer and serves as its event listener. startServer binds a random port and
 * retries on failure. Each connect, message, close or error event arriving on a worker thread is
 * logged where shown and wrapped in a task posted through runOnMainThread, and that task then
 * calls the outer callback. The task classes and ServerStopTask read and write its public fields
 * directly.
 */
package websocket;

import android.os.SystemClock;

import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wechat.ClientSocketListener;
import com.obrevo.wechat.ServerAddressCallback;

import java.util.Random;

public final class WebSocketServerImpl implements  ServerProtocol ,ClientEventListener{
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("SocketServerImpl");
    public final Random random = new Random();

    public final WLCGTimeLogger timeLogger = new WLCGTimeLogger("WebSocketServerImpl");
    /**
     * startServer calls listen on this reference, and ServerStopTask resets it to null.
     */
    public WebSocketServer webSocketServer;

    /**
     * Counts failed start attempts. startServer does not reset it, so failures across calls add
     * up.
     */
    public int tryCount = 0;

    /**
     * This field is volatile so that a value written by listen or ServerStopTask is seen by every
     * thread that reads it.
     */
    public volatile boolean serverRunning = false;

    public ServerAddressCallback wechatListener;


    public ClientEventListener callback;

    public void setCallback(ClientSocketListener callback) {
        this.callback = callback;
    }


    /**
     * Blocks while the server runs, because listen does not return until the server stops. Each
     * failed bind waits 300 ms and recurses with a new port. The tenth failure, when tryCount
     * reaches 10, throws IllegalArgumentException with the last cause.
     */
    public void startServer() {

        timeLogger. addSplit( "startWebSocketServer:"+tryCount);
        // nextInt(1000) gives 0 to 999, so the port falls in 8080 to 9079, and a retry may draw
        // the same port again.
        int port = random.nextInt(1000) + 8080;
        WLLog.d(TAG, "start server with " + port);
        try {
            webSocketServer.listen(new ServerRef(this), port);
        } catch (Exception e) {
            SystemClock.sleep(300);
            tryCount++;
            WLLog.e(TAG,"startServer fail tryCount="+tryCount,e);
            if(tryCount >= SERVER_START_COUNT)
                throw new IllegalArgumentException("startWebSocketServer fail", e);
            startServer();
        }
    }

    private static final int SERVER_START_COUNT = 10;

    @Override
    public void onBinary() {

    }

    @Override
    public void onClientConnected(WebSocketServer socketServer, WebSocketClienEntity mAuthConnectClientSocketMap) {
        WLLog.d(TAG, "连接到客户端[" + (mAuthConnectClientSocketMap == null ? null : (mAuthConnectClientSocketMap.address.toString() + ":" + mAuthConnectClientSocketMap.port)) + "]");
        WLCGConfigUtils.runOnMainThread(new ClientConnectedTask(this, socketServer, mAuthConnectClientSocketMap));
    }


    @Override
    public void onMessage(WebSocketClienEntity address, WebSocketServer webSocketServer, String message) {
        // Messages are not logged here, only forwarded with their client and entity.
        WLCGConfigUtils.runOnMainThread(new ClientMessageTask(this, webSocketServer, address, message));
    }

    @Override
    public void onClientClosed(WebSocketServer socketServer, WebSocketClienEntity mAuthConnectClientSocketMap, int code, String reason) {
        WLLog.d(TAG, "连接[" + (mAuthConnectClientSocketMap == null ? null : (mAuthConnectClientSocketMap.address.toString() + ":" + mAuthConnectClientSocketMap.port)) + "]关闭：" + code + " " + reason);
        WLCGConfigUtils.runOnMainThread(new ClientClosedTask(this, socketServer, mAuthConnectClientSocketMap, code, reason));
    }

    @Override
    public void onClientError(WebSocketServer socketServer, WebSocketClienEntity mAuthConnectClientSocketMap, String message, Throwable e) {
        WLLog.e(TAG, "连接[" + (mAuthConnectClientSocketMap == null ? null : (mAuthConnectClientSocketMap.address.toString() + ":" + mAuthConnectClientSocketMap.port)) + "]出错：" + message, e);
        // ClientErrorTask receives the error message and the throwable along with the client.
        WLCGConfigUtils.runOnMainThread(new ClientErrorTask(this, socketServer, mAuthConnectClientSocketMap, message, e));
    }

}
