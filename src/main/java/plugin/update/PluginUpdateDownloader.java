package plugin.update;

/** Service that downloads update packages; registered by the engine, looked up by the checker. */
public final class PluginUpdateDownloader {
}
