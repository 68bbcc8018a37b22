package com.welinkpaas.gamesdk;

/** Stand-in for the closed cloud-game engine's CloudGameService: the engine's running state. */
public class CloudGameService {
    public static final String TAG = "WLCG_CloudGameService";
    private static final CloudGameService sInstance = new CloudGameService();

    /** The game plugin the engine runs. */
    public final GamePluginApplication wlcgApplication = new GamePluginApplication();

    public static CloudGameService getInstance() {
        return sInstance;
    }

    /** The tenant key given to WLCGConfig.init; null before. */
    public String getTenantKey() {
        return WLCGConfig.sTenantKey;
    }

    public static class GamePluginApplication {
        /** This build installs no game plugin, so there is no version to give. */
        public String getGamePluginVersion() {
            throw new IllegalStateException("game plugin not installed");
        }
    }
}
