/*
 * Each of the six callbacks is a one-line delegate to the matching onLocalAbility method on the
 * engine, with every argument unchanged. There is no null check, logging or thread switch, so the
 * engine must be non-null and its method runs on whichever thread the callback arrives on.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.obrevo.solid.callback.WLCGLocalAbilityListener;

/**
 * Hands the cloud's device ability requests to the engine, which acts on them.
 */
public class LocalAbilityAdapter implements WLCGLocalAbilityListener {

    /**
     * Set once in the constructor, and every callback dereferences it.
     */
    private final MJCloudGameSDKEngine engine;

    public LocalAbilityAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSystemAction(int type, String param) {
        engine.onLocalAbilitySystemAction(type, param);
    }

    @Override
    public void onVibration(int waveform, int durationMs, int amplitude) {
        engine.onLocalAbilityVibration(waveform, durationMs, amplitude);
    }

    @Override
    public void onInputText(boolean request, String extraData) {
        engine.onLocalAbilityInputText(request, extraData);
    }

    @Override
    public void onOpenUrl(String url) {
        engine.onLocalAbilityOpenUrl(url);
    }

    @Override
    public void onLocation(boolean request, String extraData) {
        engine.onLocalAbilityLocation(request, extraData);
    }

    @Override
    public void onResolutionChange(int width, int height) {
        engine.onLocalAbilityResolutionChange(width, height);
    }
}
