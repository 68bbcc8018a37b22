/*
 * Tracks whether outgoing video is being sent with a single flag that start and stop toggle. A log
 * line is written only on a real transition, and release stops sending first.
 */
package com.pridevel.cloud.game.sdk.internal.encoder;

import android.content.Context;

import com.pridevel.unionsdk.utils.LogUtils;

public class VideoDataEncoderPresenter {

    private static final String TAG = "VideoEncoder";
    private boolean isSending = false;

    public VideoDataEncoderPresenter() {
    }

    public void init(Context context) {
        LogUtils.dev(TAG + ": init");
    }

    public void startSendVideo() {
        // The guard makes repeated starts no-ops, so each transition logs once.
        if (!isSending) {
            isSending = true;
            LogUtils.dev(TAG + ": startSendVideo");
        }
    }

    public void stopSendVideo() {
        if (isSending) {
            isSending = false;
            LogUtils.dev(TAG + ": stopSendVideo");
        }
    }

    public boolean isSending() {
        return isSending;
    }

    public void release() {
        // Stopping first leaves isSending false after release.
        stopSendVideo();
        LogUtils.dev(TAG + ": release");
    }
}
