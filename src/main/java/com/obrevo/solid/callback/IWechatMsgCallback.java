/*
 * Game-pad, connect and disconnect events carry the player's userIndex along with avatar or key
 * data; touch events carry only an action and coordinates.
 */
package com.obrevo.solid.callback;

/** Events of the WeChat virtual game pad. */
public interface IWechatMsgCallback {
    void onShowQrCode(String url);

    void onWechatVirtualConnect(int userIndex, String avatar, String nick);

    void onWechatVirtualDisConnect(int userIndex, String avatar, String nick);

    void onWechatGamePadOnkKey(int userIndex, int keyCode, int action);

    void onWechatGamePadAxisEvent(int userIndex, int axisCode, int x, int y);

    void onWechatTouch(int action, int x, int y);
}
