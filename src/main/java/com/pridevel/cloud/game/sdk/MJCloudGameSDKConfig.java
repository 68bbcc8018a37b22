/*
 * Holds the SDK's startup settings as an immutable value built through Builder. build() rejects a
 * missing server URL, tenant key or encrypt params, and fills the other settings with defaults
 * when they are not set.
 */
package com.pridevel.cloud.game.sdk;

/**
 * SDK 初始化配置。
 * 使用 Builder 构建，字段校验在 build() 中完成。
 */
public class MJCloudGameSDKConfig {

    /**
     * All fields are final and copied once from the Builder, so a built config never changes even
     * if its Builder is changed and reused later.
     */
    private final String serverUrl;
    private final String tenantKey;
    private final String encryptParams;
    private final boolean debug;
    private final String signMethod;
    private final String defaultNodeId;
    private final MJCloudGameSDKFeatureFlag featureFlag;

    private MJCloudGameSDKConfig(Builder builder) {
        this.serverUrl = builder.serverUrl;
        this.tenantKey = builder.tenantKey;
        this.encryptParams = builder.encryptParams;
        this.debug = builder.debug;
        this.signMethod = builder.signMethod;
        this.defaultNodeId = builder.defaultNodeId;
        this.featureFlag = builder.featureFlag;
    }

    public String getServerUrl() { return serverUrl; }
    public String getTenantKey() { return tenantKey; }
    public String getEncryptParams() { return encryptParams; }
    public boolean isDebug() { return debug; }
    public String getSignMethod() { return signMethod; }
    public String getDefaultNodeId() { return defaultNodeId; }
    public MJCloudGameSDKFeatureFlag getFeatureFlag() { return featureFlag; }

    public static class Builder {

        /**
         * The three required strings start as "", which build() rejects, so each must be set to a
         * non-empty value.
         */
        private String serverUrl = "";
        private String tenantKey = "";
        private String encryptParams = "";
        private boolean debug = false;
        /**
         * signMethod defaults to "md5" and defaultNodeId to null, and neither is checked by
         * build().
         */
        private String signMethod = "md5";
        private String defaultNodeId = null;
        /**
         * Defaults to a feature-flag object whose switches are all off. Passing null to
         * featureFlag() is not checked and ends up stored as is.
         */
        private MJCloudGameSDKFeatureFlag featureFlag = new MJCloudGameSDKFeatureFlag.Builder().build();

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder encryptParams(String encryptParams) {
            this.encryptParams = encryptParams;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder signMethod(String signMethod) {
            this.signMethod = signMethod;
            return this;
        }

        public Builder defaultNodeId(String defaultNodeId) {
            this.defaultNodeId = defaultNodeId;
            return this;
        }

        public Builder featureFlag(MJCloudGameSDKFeatureFlag featureFlag) {
            this.featureFlag = featureFlag;
            return this;
        }

        /**
         * Checks run in a fixed order and the first failure throws. For example, with serverUrl
         * set but tenantKey and encryptParams both empty, the message names only tenantKey.
         */
        public MJCloudGameSDKConfig build() {
            if (serverUrl == null || serverUrl.isEmpty()) {
                throw new IllegalArgumentException("serverUrl is required");
            }
            if (tenantKey == null || tenantKey.isEmpty()) {
                throw new IllegalArgumentException("tenantKey is required");
            }
            if (encryptParams == null || encryptParams.isEmpty()) {
                throw new IllegalArgumentException("encryptParams is required");
            }
            return new MJCloudGameSDKConfig(this);
        }
    }
}
