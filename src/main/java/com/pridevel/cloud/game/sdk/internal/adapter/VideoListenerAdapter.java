/*
 * Forwards remote requests to start or stop video to the engine's video listener. It reads the
 * listener from the engine on each call and invokes it synchronously on the calling thread.
 * Requests are dropped when no listener is set.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnVideoListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGVideoListener;

public class VideoListenerAdapter implements WLCGVideoListener {

    private static final String TAG = "VideoAdapter";
    private final MJCloudGameSDKEngine engine;

    public VideoListenerAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onRemoteStartRequestVideo(String extraData) {
        LogUtils.dev(TAG + ": onRemoteStartRequestVideo: " + extraData);
        // Not posted to the main thread, so the listener runs on whatever thread the library uses.
        final OnVideoListener videoListener = engine.getVideoListener();
        if (videoListener != null) {
            videoListener.onVideoStartRequest(extraData);
        }
    }

    @Override
    public void onRemoteStopRequestVideo(String extraData) {
        LogUtils.dev(TAG + ": onRemoteStopRequestVideo: " + extraData);
        final OnVideoListener videoListener = engine.getVideoListener();
        if (videoListener != null) {
            videoListener.onVideoStopRequest(extraData);
        }
    }
}
