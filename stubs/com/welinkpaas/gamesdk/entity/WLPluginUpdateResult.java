package com.welinkpaas.gamesdk.entity;

/** Stand-in for the closed cloud-game engine's WLPluginUpdateResult: outcome of a plugin update. */
public class WLPluginUpdateResult {
    public String pluginName;
    public int updateResultCode;
    public String fromVersionName;
    public String fromVersionCode;
    public String extraMsg;

    public WLPluginUpdateResult(String pluginName, int updateResultCode) {
        this.pluginName = pluginName;
        this.updateResultCode = updateResultCode;
    }
}
