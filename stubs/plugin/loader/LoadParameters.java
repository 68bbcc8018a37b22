package plugin.loader;

/** Stand-in for the plugin framework's LoadParameters: how a plugin is loaded. */
public class LoadParameters {
    /** The business the plugin belongs to; its data is kept apart from other businesses'. */
    public final String businessName;

    public LoadParameters(String businessName) {
        this.businessName = businessName;
    }
}
