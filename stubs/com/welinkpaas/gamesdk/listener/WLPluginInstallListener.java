package com.welinkpaas.gamesdk.listener;

import com.welinkpaas.gamesdk.entity.WLPluginInstallResult;

/** Stand-in for the closed cloud-game engine's WLPluginInstallListener: result of installing the game plugin at init. */
public interface WLPluginInstallListener {
    void installPluginResult(WLPluginInstallResult result);
}
