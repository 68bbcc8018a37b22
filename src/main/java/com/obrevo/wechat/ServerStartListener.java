/*
 * Acts on whether the local server started. Success closes the shared proxy socket and shows the
 * QR code. Failure schedules the local server to stop and switches to the proxy: it shows the QR
 * code at once if the proxy is live, and otherwise connects to the proxy pairing URL. In both
 * cases, users already in mWechatInfo are reported as connected again, and the timing log is sent
 * as a JSON dot with code 6998.
 */
package com.obrevo.wechat;

import android.text.TextUtils;

import websocket.ServerStopTask;
import websocket.WebSocketServerImpl;

import com.obrevo.solid.entity.WechatUserInfoEntity;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.log.WLLog;

import org.json.JSONObject;

public final class ServerStartListener implements ServerStartCallback {
    public final ObreVoWechatFactor factor;

    public ServerStartListener(ObreVoWechatFactor factor0) {
        this.factor = factor0;
    }

    final public void onServerStartResult(Boolean startSuccess) {
        String tag = ObreVoWechatFactor.TAG;
        WLLog.d(tag, "startLocakSocketServer result:" + startSuccess);

        // startSuccess is a boxed Boolean, so a null value would throw NullPointerException when
        // unboxed here.
        if (startSuccess) {
            ObrevoWebSocket.getInstances().closeWebSocket();
            this.factor.userWebSocketType = ObreVoWechatFactor.WEBSOCKET_LOCAL;
            if (this.factor.mIWechatMsgCallback != null) {
                this.factor.mIWechatMsgCallback.onShowQrCode(this.factor.getQrUrl());
            }

            this.factor.SendGSInfoMsg();
        } else {
            WebSocketServerImpl serverImpl = (WebSocketServerImpl) this.factor.mSocketServerProtocol;
            // The stop runs through WLCGAsyncTask after 100 ms rather than on this thread.
            WLCGAsyncTask.run(new ServerStopTask(serverImpl), 100);
            this.factor.userWebSocketType = ObreVoWechatFactor.WEBSOCKET_REMOTE;
            // When the proxy socket is already open, the QR code and info message are sent now
            // without a new connection.
            if (ObrevoWebSocket.getInstances().isLive()) {
                if (this.factor.mIWechatMsgCallback != null) {
                    this.factor.mIWechatMsgCallback.onShowQrCode(this.factor.getQrUrl());
                }

                this.factor.SendGSInfoMsg();
            } else {

                // An empty proxy address leaves the factor in remote mode with no connection
                // attempt, only a -3830 dot.
                if(!TextUtils.isEmpty(this.factor.mProxyAddr)) {
                    //ws走需要去除"/ws-proxy"字符串,使用"/ws-proxy-pair"才行
                    ObrevoWebSocket.getInstances().connectWebSocket(this.factor.mProxyAddr.replace("/ws-proxy","")+"/ws-proxy-pair");
                } else {
                    WLLog.d(tag,"when onObrevoSocketFailure found proxyAddr is empty, do not execute connectWebSocket");
                    this.factor.clientDot(-3830, "connect with Proxy found config gsProxy is empty");
                }
            }
        }

        // Replays each tracked user to the callback after the mode switch; each stored value is
        // assumed non-null.
        for (String key : this.factor.mWechatInfo.keySet()) {
            WechatUserInfoEntity value = this.factor.mWechatInfo.get(key);
            if (this.factor.mIWechatMsgCallback != null) {
                this.factor.mIWechatMsgCallback.onWechatVirtualConnect(value.getUserIndex(), value.getAvatar(), value.getNick());
            }
        }

        // A last split is added before the whole timing log is serialized into the extraJson
        // field.
        this.factor.mWLCGTimeLogger.addSplit("startGame", true);
        JSONObject obreVoWechatFactor = this.factor.mWLCGTimeLogger.dumpLogToJSONObject();
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("type", "obreVoWechatFactor");
            extraJson.put("class", ServerStartListener.class.getName());
            extraJson.put("methodName", "WebSocketServerDot");
            extraJson.put("extraJson", obreVoWechatFactor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.factor.mSdkDotCallback != null) {
            this.factor.mSdkDotCallback.dot(6998, extraJson.toString());
        }
    }
}
