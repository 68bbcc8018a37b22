package com.welinkpaas.gamesdk.entity;

/** Stand-in for the closed cloud-game engine's PluginUpdateAction: device and app facts sent with update reports. */
public class PluginUpdateAction {
    private String equipment;
    private String model;
    private String androidVersion;
    private String hardware;
    private String taskId;
    private String oldVersion;
    private String version;
    private String bannerMsg;
    private String appPackName;
    private String deviceId;
    private String appEnv;
    private String userId;
    private String tenantId;

    public void resetAllState() {
        equipment = model = androidVersion = hardware = taskId = oldVersion = version = null;
        bannerMsg = appPackName = deviceId = appEnv = userId = tenantId = null;
    }

    public void setEquipment(String equipment) { this.equipment = equipment; }
    public void setModel(String model) { this.model = model; }
    public void setAndroidVersion(String androidVersion) { this.androidVersion = androidVersion; }
    public void setHardware(String hardware) { this.hardware = hardware; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public void setOldVersion(String oldVersion) { this.oldVersion = oldVersion; }
    public void setVersion(String version) { this.version = version; }
    public void setBannerMsg(String bannerMsg) { this.bannerMsg = bannerMsg; }
    public void setAppPackName(String appPackName) { this.appPackName = appPackName; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppEnv(String appEnv) { this.appEnv = appEnv; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setTenantId(String tenantId) { this.tenantId = tenantId; }
}
