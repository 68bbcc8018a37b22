package com.well_link.shadow.core.common;

/** Stand-in for the plugin framework's InstalledApk (a Shadow fork): where a plugin apk and its native libraries lie. */
public class InstalledApk {
    public final String apkFilePath;
    public final String libraryPath;

    public InstalledApk(String apkFilePath, String libraryPath) {
        this.apkFilePath = apkFilePath;
        this.libraryPath = libraryPath;
    }
}
