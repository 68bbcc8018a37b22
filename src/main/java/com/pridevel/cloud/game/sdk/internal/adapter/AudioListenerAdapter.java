/*
 * Both handlers read the encoder and the listener from the engine on each call instead of caching
 * them, so whatever the engine holds at that moment is used. Each one is null-checked on its own,
 * so a missing encoder does not stop the listener from being told, and a missing listener does not
 * stop the encoder.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnAudioListener;
import com.pridevel.cloud.game.sdk.internal.encoder.AudioDataEncoderPresenter;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGAudioListener;

/**
 * Remote microphone requests: the engine's audio encoder starts or stops sending, and the request
 * is forwarded, with extraData unchanged, to the current OnAudioListener on the callback thread.
 */
public class AudioListenerAdapter implements WLCGAudioListener {

    private static final String TAG = "AudioAdapter";
    private final MJCloudGameSDKEngine engine;

    public AudioListenerAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onRemoteStartRequestAudio(String extraData) {
        LogUtils.dev(TAG + ": onRemoteStartRequestAudio: " + extraData);
        // The encoder is switched before the listener hears of the request, so the app's callback
        // runs with sending already started.
        final AudioDataEncoderPresenter encoder = engine.getAudioEncoder();
        if (encoder != null) {
            encoder.startSendAudio();
        }
        final OnAudioListener audioListener = engine.getAudioListener();
        if (audioListener != null) {
            audioListener.onAudioStartRequest(extraData);
        }
    }

    @Override
    public void onRemoteStopRequestAudio(String extraData) {
        LogUtils.dev(TAG + ": onRemoteStopRequestAudio: " + extraData);
        // Mirrors the start path: a null encoder is skipped and the listener is still told.
        final AudioDataEncoderPresenter encoder = engine.getAudioEncoder();
        if (encoder != null) {
            encoder.stopSendAudio();
        }
        final OnAudioListener audioListener = engine.getAudioListener();
        if (audioListener != null) {
            audioListener.onAudioStopRequest(extraData);
        }
    }
}
