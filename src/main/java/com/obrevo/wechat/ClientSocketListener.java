/*
 * Reacts to events from the local WebSocket server by driving the shared ObreVoWechatFactor. On
 * open it restarts the heartbeat, reserves a user index, maps the client to it in
 * WebSocketClienEntityMap and sends a match message after 100 ms. Messages go to handleClientMsg.
 * Close and failure cancel the factor's pending handler work, release the client through
 * onClientDisconnect and report the event with a dot code.
 */
package com.obrevo.wechat;

import websocket.ClientEventListener;
import websocket.SendMatchMsgTask;
import websocket.WebSocketServer;
import websocket.WebSocketServerImpl;

import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.solid.entity._enum.UserIndexEnum;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.log.WLLog;

public final class ClientSocketListener implements ClientEventListener {
    public final ObreVoWechatFactor factor;

    public ClientSocketListener(ObreVoWechatFactor factor0){
        this.factor = factor0;
    }

    @Override
    final public void onClientOpen(WebSocketServer webSocketServer0, WebSocketClienEntity clientEntity) {
        WLLog.d(ObreVoWechatFactor.TAG, clientEntity.toString() + " onOpen");
        // Clearing every queued callback first means checkWechatHearbet starts from an empty queue
        // instead of stacking a second heartbeat.
        factor.mHandler.removeCallbacksAndMessages(null);
        factor.checkWechatHearbet();
        // A null index means none could be taken from mUsedUserIndexValue; the client is then left
        // unmapped, but the match message is still built with the null index.
        Integer userIndex = UserIndexEnum.genUserIndex(factor.mUsedUserIndexValue);
        if (userIndex != null) {
            factor.addUseUserIndex(userIndex, 4);
            this.factor.WebSocketClienEntityMap.put(clientEntity, userIndex);
        }
        String msg = factor.createSendMatchMsg(userIndex);
        // Assumes mSocketServerProtocol is a WebSocketServerImpl; any other implementation throws
        // ClassCastException here.
        WebSocketServer webSocketServer = ((WebSocketServerImpl) factor.mSocketServerProtocol).webSocketServer;
        if (webSocketServer != null) {
            WLCGAsyncTask.run(new SendMatchMsgTask(clientEntity, webSocketServer, msg), 100);
        }
        String s = clientEntity + " connect ,use userindex " + userIndex;
        this.factor.clientDot(-3810, s);
    }

    @Override
    final public void onClientMessage(WebSocketClienEntity clientEntity, WebSocketServer webSocketServer, String msg) {
        factor.handleClientMsg(clientEntity, msg);
    }

    @Override
    final public void onClientClosed(WebSocketServer webSocketServer, WebSocketClienEntity clientEntity, int code, String reason) {
        WLLog.d(ObreVoWechatFactor.TAG, clientEntity.toString() + " onClosed");
        // This removes the heartbeat and every other task posted to the factor's handler, not only
        // those tied to this client.
        factor.mHandler.removeCallbacksAndMessages(null);
        factor.onClientDisconnect(clientEntity, "client close");
        factor.clientErrorOrCloseDot(clientEntity + " close", code, reason, (Throwable) null);
    }

    @Override
    final public void onClientFailure(WebSocketServer webSocketServer, WebSocketClienEntity clientEntity, String reason, Throwable execption) {
        WLLog.d(ObreVoWechatFactor.TAG, clientEntity.toString() + " onFailure");
        factor.mHandler.removeCallbacksAndMessages(null);
        factor.onClientDisconnect(clientEntity, "client happen failure");
        // Failures carry no close code, so the fixed value -3800 is reported in its place.
        factor.clientErrorOrCloseDot(clientEntity + " happen failure", -3800, reason, execption);
    }

    @Override
    final public void onClientsCleared() {
    }
}
