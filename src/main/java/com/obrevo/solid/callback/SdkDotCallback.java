package com.obrevo.solid.callback;

/** Receives SDK tracking events ("dots"): an event id and its JSON text. */
public interface SdkDotCallback {
    void dot(int eventId, String json);
}
