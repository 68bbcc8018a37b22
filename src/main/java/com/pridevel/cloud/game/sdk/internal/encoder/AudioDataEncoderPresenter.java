/*
 * Tracks whether outgoing audio is being sent with a single flag that start and stop toggle. A log
 * line is written only on a real transition, and release stops sending first.
 */
package com.pridevel.cloud.game.sdk.internal.encoder;

import android.content.Context;

import com.pridevel.unionsdk.utils.LogUtils;

public class AudioDataEncoderPresenter {

    private static final String TAG = "AudioEncoder";
    private boolean isSending = false;

    public AudioDataEncoderPresenter() {
    }

    public void init(Context context) {
        LogUtils.dev(TAG + ": init");
    }

    public void startSendAudio() {
        // The guard makes repeated starts no-ops, so each transition logs once.
        if (!isSending) {
            isSending = true;
            LogUtils.dev(TAG + ": startSendAudio");
        }
    }

    public void stopSendAudio() {
        if (isSending) {
            isSending = false;
            LogUtils.dev(TAG + ": stopSendAudio");
        }
    }

    public boolean isSending() {
        return isSending;
    }

    public void release() {
        // Stopping first leaves isSending false after release.
        stopSendAudio();
        LogUtils.dev(TAG + ": release");
    }
}
