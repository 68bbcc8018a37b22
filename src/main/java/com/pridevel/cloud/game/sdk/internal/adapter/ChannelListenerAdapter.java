/*
 * Each handler looks the listener up on the engine at call time, so replacing or clearing it takes
 * effect from the next event; nothing is buffered while no listener is set.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnChannelListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGChannelListener;

/**
 * Forwards data and state from the game's channel to the engine's current OnChannelListener, on
 * the callback thread. Events are dropped when no listener is set.
 */
public class ChannelListenerAdapter implements WLCGChannelListener {

    private static final String TAG = "ChannelAdapter";
    private final MJCloudGameSDKEngine engine;

    public ChannelListenerAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    /**
     * Raw data is forwarded without logging; only state changes are logged.
     */
    @Override
    public void onReceiveData(byte[] data) {
        final OnChannelListener channelListener = engine.getChannelListener();
        if (channelListener != null) {
            channelListener.onChannelData(data);
        }
    }

    @Override
    public void onReceiveDataWithKey(String key, byte[] data) {
        // The key and the bytes are passed together as received; neither is checked for null here.
        final OnChannelListener channelListener = engine.getChannelListener();
        if (channelListener != null) {
            channelListener.onChannelDataWithKey(key, data);
        }
    }

    @Override
    public void onChannelState(int state) {
        LogUtils.dev(TAG + ": onChannelState: " + state);
        final OnChannelListener channelListener = engine.getChannelListener();
        if (channelListener != null) {
            channelListener.onChannelState(state);
        }
    }
}
