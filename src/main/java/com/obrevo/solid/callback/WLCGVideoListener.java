package com.obrevo.solid.callback;

/** The cloud asks for the local camera. */
public interface WLCGVideoListener {
    void onRemoteStartRequestVideo(String extraData);

    void onRemoteStopRequestVideo(String extraData);
}
