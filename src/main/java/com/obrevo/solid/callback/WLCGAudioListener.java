package com.obrevo.solid.callback;

/** The cloud asks for the local microphone. */
public interface WLCGAudioListener {
    void onRemoteStartRequestAudio(String extraData);

    void onRemoteStopRequestAudio(String extraData);
}
