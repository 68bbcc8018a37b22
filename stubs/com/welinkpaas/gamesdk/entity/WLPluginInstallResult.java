package com.welinkpaas.gamesdk.entity;

/** Stand-in for the closed cloud-game engine's WLPluginInstallResult. */
public class WLPluginInstallResult {
    public String pluginName;
    public int installResultCode;
    public int errorCode;

    public WLPluginInstallResult(String pluginName, int installResultCode, int errorCode) {
        this.pluginName = pluginName;
        this.installResultCode = installResultCode;
        this.errorCode = errorCode;
    }
}
