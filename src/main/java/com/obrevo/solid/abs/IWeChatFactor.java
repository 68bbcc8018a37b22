/*
 * Declares the operations of the virtual game pad: setup with a context and a tracking callback,
 * proxy and game-server addresses, an event callback, starting for a user, sending text, and
 * exiting the game.
 */
package com.obrevo.solid.abs;

import android.content.Context;

import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.callback.SdkDotCallback;

/** The WeChat virtual game pad. */
public interface IWeChatFactor {
    void initWithContext(Context context, SdkDotCallback sdkDotCallback);

    void setProxyAddrWechatUrl(String proxyAddr, String weChatUrl);

    void updateGsInfo(String gsIp, int gsPort, int wsPort, String token, String schemeType);

    void setWechatCallback(IWechatMsgCallback callback);

    void start(String userId);

    void sendMessage(String text);

    boolean isLocalWebSocketServer();

    void exitGame();
}
