package com.obrevo.solid.callback;

/** Device abilities the cloud game asks the app for. */
public interface WLCGLocalAbilityListener {
    void onSystemAction(int type, String param);

    void onVibration(int waveform, int durationMs, int amplitude);

    void onInputText(boolean request, String extraData);

    void onOpenUrl(String url);

    void onLocation(boolean request, String extraData);

    void onResolutionChange(int width, int height);
}
