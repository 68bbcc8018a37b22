package com.welinkpaas.gamesdk.entity;

/** Stand-in for the closed cloud-game engine's PluginUpdateBean: one published plugin update task (JSON). */
public class PluginUpdateBean {
    public String id;
    public String updateMsg;
    /** The package to download; its fields are read by the downloader. */
    public Object sdkUpdatePackage;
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
}
