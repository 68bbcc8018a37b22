/*
 * A process-wide static store with no instances. It holds server endpoint paths and runtime
 * settings such as the heartbeat interval, device key and SM identifiers, all read and written
 * through static accessors. The path constants start with a slash and carry no host, so they need
 * a base domain such as the entries in SDKConfig.
 */
package com.pridevel.unionsdk.base;

public class UniSDKConst {
    private UniSDKConst() {

    }

    /**
     * Both response fields are public, non-final and start as empty strings; nothing in this class
     * fills them.
     */
    public static String CONFIG_RESPONSE = "";
    public static String HEARTBEAT_RESPONSE = "";
    /**
     * Stays zero until setInterval runs, and this class does not fix its unit.
     */
    private static int heartbeatInterval = 0;
    private static String deviceEncryptKey;
    private static boolean heartBeatEnable = false;
    private static String personalInfoUrl;
    private static String downloadUrl;
    private static String smAppId;
    private static String smPublicKey;
    private static String smOrganization;

    public static final String CONFIG_URL = "/sdk/client/union/getconfiglist";

    public static final String HEARTBEAT_URL = "/heartbeat/client/report/minutecycle";

    public static final String CREATE_ORDER_URL = "/trade/client/trade/create";

    public static final String CHECK_USER_LOGIN_URL = "/player/client/channel/login";

    public static final String QUERY_PRODUCT_URL = "/product/client/grpproduct/queryitem";

    public static final String USER_CANCEL_UNSUBSCRIBE_URL = "/player/client/channel/cancelunsubscribe";

    /**
     * This accessor reads heartbeatInterval even though its name says only interval.
     */
    public static int getInterval() {
        return heartbeatInterval;
    }

    public static void setInterval(int interval) {
        heartbeatInterval = interval;
    }

    public static boolean isHeartBeatEnable() {
        return heartBeatEnable;
    }

    public static void setHeartBeatEnable(boolean HEARTBEAT_ENABLE) {
        UniSDKConst.heartBeatEnable = HEARTBEAT_ENABLE;
    }

    public static String getDeviceEncryptKey() {
        return deviceEncryptKey;
    }

    public static void setDeviceEncryptKey(String deviceEncryptKey) {
        UniSDKConst.deviceEncryptKey = deviceEncryptKey;
    }

    public static String getPersonalInfoUrl() {
        return personalInfoUrl;
    }

    public static void setPersonalInfoUrl(String personalInfoUrl) {
        UniSDKConst.personalInfoUrl = personalInfoUrl;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static void setDownloadUrl(String downloadUrl) {
        UniSDKConst.downloadUrl = downloadUrl;
    }

    /**
     * Returns an empty string instead of null, as do getSmPublicKey and getSmOrganization; the
     * other getters can return null.
     */
    public static String getSmAppId() {
        return smAppId == null ? "" : smAppId;
    }

    public static void setSmAppId(String smAppId) {
        UniSDKConst.smAppId = smAppId;
    }

    public static String getSmPublicKey() {
        return smPublicKey == null ? "" : smPublicKey;
    }

    public static void setSmPublicKey(String smPublicKey) {
        UniSDKConst.smPublicKey = smPublicKey;
    }

    public static String getSmOrganization() {
        return smOrganization == null ? "" : smOrganization;
    }

    public static void setSmOrganization(String smOrganization) {
        UniSDKConst.smOrganization = smOrganization;
    }
}
