package com.obrevo.solid.callback;

/** Data the game sends to the app over the data channel. */
public interface WLCGChannelListener {
    void onReceiveData(byte[] data);

    void onReceiveDataWithKey(String key, byte[] data);

    void onChannelState(int state);
}
