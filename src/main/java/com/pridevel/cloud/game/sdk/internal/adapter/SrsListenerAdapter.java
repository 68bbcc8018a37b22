/*
 * For each of the three enhancement events, the engine's handle method runs unconditionally before
 * the listener is fetched. So the engine has processed the event by the time the app's callback
 * fires, and the listener is read fresh for each event and skipped when null.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnImageEnhanceListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGSrsListener;

/**
 * Enhancement abilities of the stream: the engine records each one first, then the current
 * OnImageEnhanceListener, if any, is told on the callback thread.
 */
public class SrsListenerAdapter implements WLCGSrsListener {

    private static final String TAG = "SrsAdapter";
    private final MJCloudGameSDKEngine engine;

    public SrsListenerAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSupportEnhance() {
        LogUtils.dev(TAG + ": onSupportEnhance");
        // The engine goes first, so a listener that queries the engine from inside its callback
        // sees the event already handled.
        engine.handleSupportEnhance();
        final OnImageEnhanceListener listener = engine.getImageEnhanceListener();
        if (listener != null) {
            listener.onSupportEnhance();
        }
    }

    @Override
    public void onSupportColorEnhance(String enhanceData) {
        LogUtils.dev(TAG + ": onSupportColorEnhance: " + enhanceData);
        // enhanceData is passed unchanged to both the engine and the listener.
        engine.handleSupportColorEnhance(enhanceData);
        final OnImageEnhanceListener listener = engine.getImageEnhanceListener();
        if (listener != null) {
            listener.onSupportColorEnhance(enhanceData);
        }
    }

    @Override
    public void onEnhanceClosed() {
        LogUtils.dev(TAG + ": onEnhanceClosed");
        engine.handleEnhanceClosed();
        final OnImageEnhanceListener listener = engine.getImageEnhanceListener();
        if (listener != null) {
            listener.onEnhanceClosed();
        }
    }
}
