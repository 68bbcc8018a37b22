/*
 * Holds a fixed set of capability switches that all start false, read through getters and set only
 * through Builder. The Builder edits one flag object in place and build() returns that same
 * object.
 */
package com.pridevel.cloud.game.sdk;

/**
 * 能力请求开关，默认全部关闭。
 */
public class MJCloudGameSDKFeatureFlag {

    private boolean audioEnabled = false;
    private boolean videoEnabled = false;
    private boolean fileEnabled = false;
    private boolean channelEnabled = false;
    private boolean imageEnhanceEnabled = false;
    private boolean wechatVirtualControlEnabled = false;
    private boolean localAbilityEnabled = false;

    public boolean isAudioEnabled() { return audioEnabled; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public boolean isFileEnabled() { return fileEnabled; }
    public boolean isChannelEnabled() { return channelEnabled; }
    public boolean isImageEnhanceEnabled() { return imageEnhanceEnabled; }
    public boolean isWechatVirtualControlEnabled() { return wechatVirtualControlEnabled; }
    public boolean isLocalAbilityEnabled() { return localAbilityEnabled; }

    public static class Builder {

        /**
         * One object is created per Builder and edited directly. Calling an enable method after
         * build() therefore also changes the object already returned, and calling build() twice
         * returns the same instance.
         */
        private final MJCloudGameSDKFeatureFlag flag = new MJCloudGameSDKFeatureFlag();

        public Builder enableAudio(boolean v) { flag.audioEnabled = v; return this; }
        public Builder enableVideo(boolean v) { flag.videoEnabled = v; return this; }
        public Builder enableFile(boolean v) { flag.fileEnabled = v; return this; }
        public Builder enableChannel(boolean v) { flag.channelEnabled = v; return this; }
        public Builder enableImageEnhance(boolean v) { flag.imageEnhanceEnabled = v; return this; }
        public Builder enableWechatVirtualControl(boolean v) { flag.wechatVirtualControlEnabled = v; return this; }
        public Builder enableLocalAbility(boolean v) { flag.localAbilityEnabled = v; return this; }

        /**
         * Does no validation and makes no copy; any combination of switches is accepted.
         */
        public MJCloudGameSDKFeatureFlag build() { return flag; }
    }
}
