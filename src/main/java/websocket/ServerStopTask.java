/*
 * Shuts down the WebSocketServer held by a WebSocketServerImpl. It raises the stopped flag, closes
 * the listening socket so that the blocked accept in listen fails and the loop exits, then closes
 * every client socket still queued. Afterwards the impl drops its server reference and clears
 * serverRunning.
 */
package websocket;

import com.obrevo.utils.log.WLLog;

import java.io.IOException;
import java.net.Socket;

public final class ServerStopTask implements Runnable {

    public ServerStopTask(WebSocketServerImpl server) {
        this.server = server;
    }

    public final WebSocketServerImpl server;

    @Override
    public void run() {
        server. timeLogger.addSplit( "stop");
        if (server.webSocketServer != null) {
            WLLog.d(WebSocketServerImpl.TAG, "stop local socket");
            WebSocketServer webSocketServer = server.webSocketServer;
            WLLog.d(WebSocketServer.TAG, "close WebSocket Server---->");
            // The flag is set before closing, so if accept hands back one more client, the loop in
            // listen still stops after it.
            webSocketServer.stopped.set(true);
            if (webSocketServer.serverSocket != null) {
                WLLog.e(WebSocketServer.TAG, "serverSocket start close");
                try {
                    webSocketServer.serverSocket.close();
                    WLLog.e(WebSocketServer.TAG, "serverSocket close end");
                    // 关闭所有已连接的客户端
                    Socket socket;
                    // The drain sits inside the try, so it runs only when serverSocket.close()
                    // succeeded. Closing a client socket makes its worker's blocking read fail, so
                    // handleHandshake reports onClientError, and its finally removes the socket
                    // and closes it again, which has no further effect.
                    while ((socket = webSocketServer.clientSockets.poll()) != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            WLLog.e(WebSocketServer.TAG, "socket.close() error ", e);
                        }
                    }
                } catch (IOException e) {
                    WLLog.e(WebSocketServer.TAG, "serverSocket.close() error ", e);
                }
            }
            // These are cleared even when closing threw, so the impl treats the server as stopped
            // either way.
            server.webSocketServer = null;
            server. serverRunning = false;
            if (server.wechatListener != null) {
                server.wechatListener. factor.mWLCGTimeLogger .addSplit("stop WebSocketServer", true);
            }
        }
    }
}
