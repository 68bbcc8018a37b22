/*
 * Sends "ping" every three seconds over whichever transport the factor uses: the local server
 * through an async SendTextTask with a 100 ms delay, or the shared proxy socket in remote mode.
 */
package com.obrevo.wechat;

import websocket.SendTextTask;
import websocket.WebSocketServer;
import websocket.WebSocketServerImpl;

import com.obrevo.utils.WLCGAsyncTask;

public final class WechatHeartbeatTask implements Runnable {
    public final ObreVoWechatFactor factor;

    public WechatHeartbeatTask(ObreVoWechatFactor factor0){
        this.factor = factor0;
    }
    @Override
    final public void run() {

        if (this.factor.userWebSocketType == ObreVoWechatFactor.WEBSOCKET_LOCAL) {
            WebSocketServer webSocketServer = ((WebSocketServerImpl) this.factor.mSocketServerProtocol).webSocketServer;
            if (webSocketServer != null) {
                WLCGAsyncTask.run(new SendTextTask(webSocketServer, "ping"), 100);
            }
        } else if (this.factor.userWebSocketType == ObreVoWechatFactor.WEBSOCKET_REMOTE){
            ObrevoWebSocket.getInstances().sendMessage("ping");
        }
        // Reposts itself every time; the loop stops only when callbacks are removed from the
        // factor's handler, as the socket listeners do on connect, close and failure.
        factor.mHandler.postDelayed(this, 3 * 1000);
    }
}
