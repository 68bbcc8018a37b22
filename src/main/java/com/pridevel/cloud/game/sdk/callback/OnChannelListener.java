package com.pridevel.cloud.game.sdk.callback;

/**
 * Receives binary notifications from the cloud, with or without a key, plus changes of channel
 * state.
 */
public interface OnChannelListener {


    /**
     * 接收云端二进制通知回调
     *
     * @param data 收到的二进制数据
     */
    void onChannelData(byte[] data);

    /**
     * 接收云端二进制通知回调（带键）
     *
     * @param key  数据键
     * @param data 收到的二进制数据
     */
    void onChannelDataWithKey(String key, byte[] data);

    /**
     * 状态回调
     *
     * @param state 状态
     */
    void onChannelState(int state);

}
