package plugin.cache;

/** Cache sub-directories of the plugin update. */
public final class PluginCachePaths {
    /** Under the app's cache dir: downloaded update packages. */
    public static String cacheDirName = "wlcg_plugin_update";

    private PluginCachePaths() {
    }
}
