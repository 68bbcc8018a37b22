package com.well_link.shadow.core.runtime;

/** Stand-in for the plugin framework's PluginManifest (a Shadow fork): the plugin's application entry. */
public class PluginManifest {
    public final String applicationPackageName;
    public final String applicationClassName;
    public final int applicationTheme;
    public final String appComponentFactory;

    public PluginManifest(String applicationPackageName, String applicationClassName, int applicationTheme, String appComponentFactory) {
        this.applicationPackageName = applicationPackageName;
        this.applicationClassName = applicationClassName;
        this.applicationTheme = applicationTheme;
        this.appComponentFactory = appComponentFactory;
    }
}
