/*
 * Fixed holder for the host app's installer package name, version code and version name, filled by
 * WLStorageFactory.getStorageHostAppInfo.
 */
package com.obrevo.storage.entity;

public class HostAppInfo {
    private final String providerName;
    private final long versionCode;
    private final String versionName;

    public HostAppInfo(String providerName, long versionCode, String versionName) {
        this.providerName = providerName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** The installer's package name, "" when unknown. */
    public String getProviderName() {
        return providerName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /**
     * May be null when the package declares no versionName.
     */
    public String getVersionName() {
        return versionName;
    }
}
