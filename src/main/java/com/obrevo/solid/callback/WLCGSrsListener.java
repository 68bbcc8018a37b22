package com.obrevo.solid.callback;

/** Image enhancement (super resolution) abilities of the current stream. */
public interface WLCGSrsListener {
    void onSupportEnhance();

    void onSupportColorEnhance(String enhanceData);

    void onEnhanceClosed();
}
