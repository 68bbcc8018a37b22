package com.welinkpaas.gamesdk.entity;

/** Stand-in for the closed cloud-game engine's PluginUpdateBean: one published plugin update task (JSON). */
public class PluginUpdateBean {
    public String id;
    public String updateMsg;
    /** The package to download. */
    public SdkUpdatePackage sdkUpdatePackage;
    /** 1 = Android. */
    public int systemType;
    /** 1 = open. */
    public int status;
    public int baseVersionCode;
    public String tenantId;
    public String gamePackageName;
    public String packageEnv;
    /** JSON array of API levels, e.g. ["29","30"]; empty = all. */
    public String deviceOsVersion;

    /** A task's package: the patch from the base version to versionCode, at url. */
    public static class SdkUpdatePackage {
        public String url;
        public int versionCode;
        public String versionName;
    }
}
