/*
 * Handles proxy socket events for the factor. Connect restarts the heartbeat and sends a match
 * message with user index 0. Close disconnects the factor and clears its handler, and received
 * text goes to handleWechatClientMsg. Failure reconnects to the proxy pairing URL only while the
 * gamepad is open, the factor is in remote mode, a proxy address is set and more than five seconds
 * have passed since the last reconnect.
 */
package com.obrevo.wechat;

import android.text.TextUtils;

import com.obrevo.solid.callback.IObrevoSocketCallback;
import com.obrevo.utils.log.WLLog;

public final class WechatSocketCallback implements IObrevoSocketCallback {
    public final  ObreVoWechatFactor factor;

    public WechatSocketCallback(ObreVoWechatFactor factor0){
        this.factor = factor0;
    }
    @Override
    final public void onObrevoSocketClose() {
        factor.webSocketDisConnect();
        // Clearing the handler also stops the heartbeat and the user timeout checker, since both
        // repost themselves on it.
        factor.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    final public void onObrevoSocketConnect() {
        WLLog.d(ObreVoWechatFactor.TAG,"proxy connect success");
        factor.mHandler.removeCallbacksAndMessages(null);
        factor.checkWechatHearbet();
        ObrevoWebSocket.getInstances().sendMessage(factor.createSendMatchMsg(0));
    }

    @Override
    final public void onObrevoSocketFailure() {
        factor.mHandler.removeCallbacksAndMessages(null);
        if(!factor.isOpenWechatGamepad()) {
            WLLog.d(ObreVoWechatFactor.TAG,"not isOpenWechatGamepad, do not execute connectWebSocket");
            return;
        }

        if (factor.userWebSocketType != ObreVoWechatFactor.WEBSOCKET_REMOTE) {
            WLLog.d(ObreVoWechatFactor.TAG,"current not use proxy");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Runs before the throttle check, so a failure that does not reconnect still calls
        // webSocketDisConnect.
        factor.webSocketDisConnect();

        if(!TextUtils.isEmpty(factor.mProxyAddr)) {
            //距离上次错误要超过5s，防止一直重连
            if (currentTime - factor.mReconnectTime > 5 * 1000) {
                WLLog.i(ObreVoWechatFactor.TAG, "onObrevoSocketFailure reconnect...");
                // The time is stored only when a reconnect is made. With a reconnect at 0 s and
                // failures at 6 s, 8 s and 12 s, reconnects happen at 6 s (6000 > 5000) and 12 s,
                // while 8 s (2000) is skipped.
                factor.mReconnectTime = currentTime;
                //ws走需要去除"/ws-proxy"字符串,使用"/ws-proxy-pair"才行
                ObrevoWebSocket.getInstances().connectWebSocket(factor.mProxyAddr.replace("/ws-proxy","")+"/ws-proxy-pair");
            }
        } else {
            WLLog.d(ObreVoWechatFactor.TAG,"when onObrevoSocketFailure found proxyAddr is empty, do not execute connectWebSocket");
        }
    }

    @Override
    final public void onObrevoSocketReceiver(String msg) {
        factor.handleWechatClientMsg(msg);
    }
}
