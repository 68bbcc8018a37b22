package com.welinkpaas.gamesdk.utils;

/** Stand-in for the closed cloud-game engine's WLCGSdkSingleTest: switches for the engine's own testing. */
public class WLCGSdkSingleTest {
    private static final WLCGSdkSingleTest sInstance = new WLCGSdkSingleTest();
    private String testTenantKey;
    private boolean reportPluginUpdateCheckProgressEvent;

    public static WLCGSdkSingleTest getInstance() {
        return sInstance;
    }

    /** A tenant key that replaces the real one in update checks; null = none. */
    public String getTestTenantKey() {
        return testTenantKey;
    }

    public void setTestTenantKey(String testTenantKey) {
        this.testTenantKey = testTenantKey;
    }

    public boolean isReportPluginUpdateCheckProgressEvent() {
        return reportPluginUpdateCheckProgressEvent;
    }

    public void setReportPluginUpdateCheckProgressEvent(boolean report) {
        this.reportPluginUpdateCheckProgressEvent = report;
    }
}
