package com.welinkpaas.bridge;

/** Stand-in for the closed cloud-game engine's WLCGPluginInfo: name and versions of the installed game plugin. */
public class WLCGPluginInfo {
    private final String pluginName;
    private final String pluginVersion;
    private final int pluginVersionCode;
    private final int pluginBaseVersionCode;

    public WLCGPluginInfo(String pluginName, String pluginVersion, int pluginVersionCode, int pluginBaseVersionCode) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginVersionCode = pluginVersionCode;
        this.pluginBaseVersionCode = pluginBaseVersionCode;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public int getPluginVersionCode() {
        return pluginVersionCode;
    }

    public int getPluginBaseVersionCode() {
        return pluginBaseVersionCode;
    }
}
