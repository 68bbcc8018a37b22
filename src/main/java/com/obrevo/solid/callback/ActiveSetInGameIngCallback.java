package com.obrevo.solid.callback;

import com.obrevo.solid.entity.ActiveSetInGameingEnum;

import org.json.JSONObject;

/** Told when a setting that a running game must apply at once changes. */
public interface ActiveSetInGameIngCallback {
    void callback(ActiveSetInGameingEnum type, JSONObject json);
}
