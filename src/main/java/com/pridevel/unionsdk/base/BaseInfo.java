/*
 * Holds process-wide static device, app and channel identity values that other SDK code reads
 * through getters. Setup runs in two steps. initBasics loads configuration-style values such as
 * ids, channel codes, keys and trace ids. init then runs at most once: it gathers device and
 * system details, starts a gyroscope check and settles the device id. Values that neither step
 * fills are pushed in later through setters. Many string getters turn null into an empty string,
 * while others return the raw field, which is null until initBasics has run.
 */
package com.pridevel.unionsdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pridevel.unionsdk.oaid.OaidUtils;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.DeviceUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.MD5Utils;
import com.pridevel.unionsdk.utils.SPUtils;
import com.pridevel.unionsdk.utils.SensorUtils;

public class BaseInfo {

    /**
     * The static fields below are shared by the whole process. Each is written by initBasics,
     * init, setLanguage or a setter, and read through the matching getter.
     */
    private static int appId;
    private static String traceId;
    private static String init_trace_id;
    private static String current_trace_id;
    private static String previous_trace_id;
    private static String deviceId;
    private static String device_uuid;
    private static String channelCode;
    private static String subChannelCode;
    private static String platform;
    private static String subChannelTraceId;
    private static String packageName;
    private static int gameId;
    private static String sessionId;
    private static String sdkVersion;
    private static String channelSdkVersion;
    private static String imei;
    private static String oaid;
    private static String adid;
    private static String appsflyerId;
    private static String firebaseId; // Google firebase的唯一id
    private static String appKey;
    private static String captchaAppId;
    private static String geeTestId;
    private static String oneKeySecret;
    private static String tapClientId;
    private static String tapClientToken;
    private static String language;
    private static String appVersion;
    private static String gameVersion;
    private static String androidId;
    private static String deviceModel;
    private static String retail_branding;
    private static String device;
    private static String osType;
    private static String osVersion;
    private static String deviceName;
    private static String deviceNetwork;
    private static String timeZone;
    private static String country;
    private static String gameLanguage;
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDpi;
    private static int sensorCount;
    /**
     * Stays false until the gyroscope callback in init runs; a null reading sets it to true.
     */
    private static boolean isEmulator;

    private static String zcSobotAppkey;
    private static String zcSobotUrl;
    private static String userAgent;
    private static String gamePolicyId;
    private static String companyPolicyId;
    private static String pubRegion;
    private static String solarDistinctId;
    private static String customerMode; //客服的模式
    private static int reportSwitch; // 数据上报的开启关闭标识
    private static String adType;
    private static boolean proguardMode; // 启动混淆模式
    private static boolean tapMode; // tap模式
    private static String customerUrl;
    private static String diagnosisAppkey;
    private static String smBoxId;

    /**
     * Set at the start of init so that later calls return at once. initBasics neither checks nor
     * changes it, so initBasics can run again.
     */
    private static boolean baseInfoIsInit;
    private static boolean isDebug;

    /**
     * 在BaseInfo init()之前调用，初始化BaseInfo
     *
     * @param context
     */
    public static void initBasics(Context context) {
        // Copies configuration and stored values from BaseInfoUtils into the static fields. Unlike
        // init it has no once-only guard, so each call reloads every field except a non-empty
        // appKey.
        isDebug = BaseInfoUtils.getDebugMode(context);
        appId = BaseInfoUtils.getAppId(context);
        gameId = BaseInfoUtils.getGameId(context);
        deviceId = BaseInfoUtils.getDeviceId(context);
        device_uuid = BaseInfoUtils.getDeviceUUID(context);
        channelCode = BaseInfoUtils.getChannelCode(context);
        subChannelCode = BaseInfoUtils.getSubChannelCode(context);
        sdkVersion = BaseInfoUtils.getSDKVersion(context);
        channelSdkVersion = BaseInfoUtils.getChannelSDKVersion(context);
        // appKey is loaded here only when none has been set, so a non-empty key passed to
        // setAppKey earlier survives this call.
        if(appKey == null || TextUtils.isEmpty(appKey))
            appKey = BaseInfoUtils.getAppKey(context);
        reportSwitch = BaseInfoUtils.getReportSwitch(context);
        traceId = BaseInfoUtils.getTraceId(context);
        current_trace_id = BaseInfoUtils.getCurrentTraceId(context);
        init_trace_id = BaseInfoUtils.getInitTraceId(context);
        previous_trace_id = BaseInfoUtils.getPreviousTraceId(context);
        captchaAppId = BaseInfoUtils.getCaptchaAppId(context);
        geeTestId = BaseInfoUtils.getGeeTestAppId(context);
        oneKeySecret = BaseInfoUtils.getOneKeySecret(context);
        tapClientId = BaseInfoUtils.getTapClientId(context);
        tapClientToken = BaseInfoUtils.getTapClientToken(context);
        language = BaseInfoUtils.getLanguage(context);
        packageName = BaseInfoUtils.getPackageName(context);
        appVersion = BaseInfoUtils.getAppVersionName(context);
        gamePolicyId = BaseInfoUtils.getGamePolicyId(context);
        companyPolicyId = BaseInfoUtils.getCompanyPolicyId(context);
        pubRegion = BaseInfoUtils.getPubRegion(context);
        // platform is a fixed value and is not read from the device.
        platform = "Android";
        sessionId = BaseInfoUtils.getSessionId();
        customerMode = BaseInfoUtils.getCustomerMode(context);
        proguardMode = BaseInfoUtils.getProguardMode(context);
        tapMode = BaseInfoUtils.getTapMode(context);
        adType = BaseInfoUtils.getAdType(context);
        // The context is cast to Application here. When the identifier SDK is available, the
        // caller must pass the application context and not an Activity, or a ClassCastException is
        // thrown.
        if(AppUtils.isOaidSDKAvailable()){
            OaidUtils.getInstance().initApplication((Application) context);
        }
        LogUtils.dev("initBasics");
    }

    /**
     * 调用init()之前，一定要调用initBasics()
     *
     * @param context
     */
    public static void init(Context context) {
        // 初始化多次无意义
        if (baseInfoIsInit){
            LogUtils.dev("base info has initiated");
            return;
        } else {
            // The flag is set before any work is done, so a second call returns early even if this
            // one threw partway through.
            baseInfoIsInit = true;
        }
        LogUtils.dev("initBaseInfo");
        // imei and androidId gathered here are the candidate sources for the device id chosen
        // further down.
        imei = BaseInfoUtils.getImei(context);
        androidId = BaseInfoUtils.getAndroidId(context);
        SensorUtils.getSensorCount(context);
        BaseInfoUtils.initAdid(context);
        deviceModel = BaseInfoUtils.getModel();
        retail_branding = BaseInfoUtils.getBrand();
        deviceName = BaseInfoUtils.getDeviceName();
        device = BaseInfoUtils.getDevice();
        osType = BaseInfoUtils.getOSType();
        osVersion = BaseInfoUtils.getOSVersion();
        deviceNetwork = BaseInfoUtils.getNetType(context);
        timeZone = BaseInfoUtils.getTimeZone();
        country = BaseInfoUtils.getCountry(context);
        userAgent = BaseInfoUtils.getUserAgent(context);
        subChannelTraceId = BaseInfoUtils.getSubChannelTraceId(context);

        // 获取屏幕信息
        BaseInfoUtils.getScreenInfo(context);

        // 验证是否模拟器
        SensorUtils.getGyroscope(context, new SensorUtils.GyroCallback() {
            @Override
            public void onResult(float[] xyz) {
                if(xyz != null) {
                    LogUtils.dev("getGyroscope result: x=" + xyz[0] + ", y=" + xyz[1] + ", z=" + xyz[2]);
                    isEmulator = SensorUtils.isProbablyEmulatorByGyro(xyz);
                } else {
                    // Getting no gyroscope reading is taken as a sign of an emulator.
                    isEmulator = true;
                }
            }
        });

        // 初始化 oaid 单门处理
        if(AppUtils.isOaidSDKAvailable()){
            LogUtils.log("oaid sdk available");
            BaseInfoUtils.initOaid();
            return;
        }
        // Runs only when no device id was loaded from storage. The sources are tried in order:
        // imei, then androidId, then the UUID from initBasics, each checked by
        // DeviceUtils.isValidDeviceID. For example, an imei that fails the check with an androidId
        // that passes picks androidId.
        if(TextUtils.isEmpty(getDeviceId())){
            if(DeviceUtils.isValidDeviceID(imei)){
                deviceId = imei;
                LogUtils.log("generate deviceId with imei");
            } else if(DeviceUtils.isValidDeviceID(androidId)){
                deviceId = androidId;
                LogUtils.log("generate deviceId with AndroidID");
            } else {
                deviceId = device_uuid;
                LogUtils.log("generate deviceId with UUID");
            }
            // The chosen source is run through MD5Utils.MD5, then written to the
            // PRIDEVEL_UNIONSDK_DEVICEID preferences under the key "deviceId".
            deviceId = MD5Utils.MD5(deviceId);
            SPUtils.putString(context, BaseSDKConst.PRIDEVEL_UNIONSDK_DEVICEID, "deviceId", deviceId);
            BaseInfo.setDeviceId(deviceId);
        }
    }

    /**
     * Chooses the game language from the publishing region, falls back to the system locale, and
     * stores lang and country in preferences. Example: region HMT gives gameLanguage zh-Hant, lang
     * zh and country TW. In the default branch a system locale of zh with country HK gives
     * zh-Hant, while fr gives fr. For US-Euro the system country is kept.
     */
    public static void setLanguage(Context context) {
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        String country = Resources.getSystem().getConfiguration().locale.getCountry();
        String pubRegion = BaseInfoUtils.getPubRegion(context);
        LogUtils.dev("pubRegion=" + pubRegion);
        // Switching on a String throws NullPointerException when the value is null, so
        // getPubRegion must return a region here.
        switch (pubRegion) {
            case "CN":
                LogUtils.log("选择简体");
                setGameLanguage("zh-Hans");
                country = "CN";
                lang = "zh";
                break;
            case "HMT":
                LogUtils.log("选择繁体");
                setGameLanguage("zh-Hant");
                country = "TW";
                lang = "zh";
                break;
            case "US-Euro":
                LogUtils.log("选择英语");
                setGameLanguage("en");
                lang = "en";
                break;

            default:
                // 基于系统的语言环境，设置简繁体
                if (TextUtils.equals(lang, "zh")) {
                    if (TextUtils.equals(country, "CN")) {
                        setGameLanguage("zh-Hans");
                    } else {
                        setGameLanguage("zh-Hant");
                    }
                } else {
                    setGameLanguage(lang);
                }
                LogUtils.log("选择系统默认");
                break;
        }
        LogUtils.log("lang=" + lang + " country=" + country);
        // lang and country are written to the PRIDEVEL_GAMESDK_LANGUAGE preferences; the static
        // language field is not updated.
        SPUtils.putString(context, BaseSDKConst.PRIDEVEL_GAMESDK_LANGUAGE, "lang", lang);
        SPUtils.putString(context, BaseSDKConst.PRIDEVEL_GAMESDK_LANGUAGE, "country", country);
    }

    /**
     * Like most string getters here, this turns null into an empty string, so callers can
     * concatenate or send the value without a null check.
     */
    public static String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    /**
     * Returns the raw field, which is null until initBasics has run; the same holds for the other
     * getters that have no empty-string fallback.
     */
    public static String getTraceId() {
        return traceId;
    }

    public static String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public static String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    /**
     * init also calls this after hashing the id. A value set here is kept only in memory and is
     * not written to preferences.
     */
    public static void setDeviceId(String deviceId) {
        BaseInfo.deviceId = deviceId;
    }

    public static String getDevice_uuid() {
        return device_uuid;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getDeviceModel() {
        return deviceModel == null ? "" : deviceModel;
    }

    public static String getOsType() {
        return osType == null ? "" : osType;
    }

    public static String getOsVersion() {
        return osVersion == null ? "" : osVersion;
    }

    public static String getNetType() {
        return deviceNetwork == null ? "" : deviceNetwork;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getTimeZone() {
        return timeZone == null ? "" : timeZone;
    }

    public static String getCountry() {
        return country == null ? "" : country;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getAppId() {
        return appId;
    }

    public static int getGameId() {
        return gameId;
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getSubChannelCode() {
        return subChannelCode;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public static String getImei() {
        return imei == null ? "" : imei;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * A non-empty key set before initBasics keeps initBasics from replacing it with the configured
     * one.
     */
    public static void setAppKey(String appKey) {
        BaseInfo.appKey = appKey;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static String getCaptchaAppId() {
        return captchaAppId;
    }

    public static String getGeeTestId() {
        return geeTestId;
    }

    public static String getOneKeySecret() {
        return oneKeySecret;
    }

    public static String getZcSobotAppkey() {
        return zcSobotAppkey == null ? "" : zcSobotAppkey;
    }

    public static void setZcSobotAppkey(String zcSobotAppkey) {
        BaseInfo.zcSobotAppkey = zcSobotAppkey;
    }

    public static String getZcSobotUrl() {
        return zcSobotUrl == null ? "" : zcSobotUrl;
    }

    public static void setZcSobotUrl(String zcSobotUrl) {
        BaseInfo.zcSobotUrl = zcSobotUrl;
    }

    public static String getTapClientId() {
        return tapClientId;
    }

    public static String getTapClientToken() {
        return tapClientToken;
    }

    public static String getAdid() {
        return adid == null ? "" : adid;
    }

    public static void setAdid(String adid) {
        BaseInfo.adid = adid;
    }

    /**
     * Falls back to the language read in initBasics until setLanguage or setGameLanguage stores a
     * value.
     */
    public static String getGameLanguage() {
        return gameLanguage == null ? BaseInfo.language : gameLanguage;
    }

    public static String getRetailBranding() {
        return retail_branding == null ? "" : retail_branding;
    }

    public static String getDevice() {
        return device == null ? "" : device;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public static void setOaid(String oaid) {
        BaseInfo.oaid = oaid;
    }

    public static String getGameVersion() {
        return gameVersion == null ? "" : gameVersion;
    }

    public static void setGameVersion(String gameVersion) {
        BaseInfo.gameVersion = gameVersion;
    }

    public static void setGameLanguage(String gameLanguage) {
        BaseInfo.gameLanguage = gameLanguage;
    }

    public static String getSubChannelTraceId() {
        return subChannelTraceId == null ? "" : subChannelTraceId;
    }

    public static String getAndroidId() {
        return androidId == null ? "" : androidId;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        BaseInfo.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        BaseInfo.screenHeight = screenHeight;
    }

    public static int getScreenDpi() {
        return screenDpi;
    }

    public static void setScreenDpi(int screenDpi) {
        BaseInfo.screenDpi = screenDpi;
    }

    public static int getSensorCount() {
        return sensorCount;
    }

    public static void setSensorCount(int sensorCount) {
        BaseInfo.sensorCount = sensorCount;
    }

    public static boolean isEmulator() {
        return isEmulator;
    }

    public static String getInitTraceId() {
        return init_trace_id;
    }

    public static String getCurrentTraceId() {
        return current_trace_id;
    }

    public static String getPreviousTraceId() {
        return previous_trace_id;
    }

    public static String getGamePolicyId() {
        return gamePolicyId;
    }

    public static String getCompanyPolicyId() {
        return companyPolicyId;
    }

    public static String getPubRegion() {
        return pubRegion;
    }

    public static String getAppsflyerId() {
        return appsflyerId == null ? "" : appsflyerId;
    }

    public static void setAppsflyerId(String appsflyerId) {
        BaseInfo.appsflyerId = appsflyerId;
    }

    public static String getFirebaseId() {
        return firebaseId == null ? "" : firebaseId;
    }

    public static void setFirebaseId(String firebaseId) {
        BaseInfo.firebaseId = firebaseId;
    }

    public static String getSolarDistinctId() {
        return solarDistinctId == null ? "" : solarDistinctId;
    }

    public static void setSolarDistinctId(String solarDistinctId) {
        BaseInfo.solarDistinctId = solarDistinctId;
    }

    public static String getCustomerMode() {
        return customerMode;
    }

    public static boolean isProguardMode() {
        return proguardMode;
    }

    public static boolean isTapMode() {
        return tapMode;
    }

    public static int getReportSwitch() {
        return reportSwitch;
    }

    public static String getAdType() {
        return adType;
    }

    public static String getCustomerUrl() {
        return customerUrl == null ? "" : customerUrl;
    }

    public static void setCustomerUrl(String customerUrl) {
        BaseInfo.customerUrl = customerUrl;
    }

    public static String getDiagnosisAppkey() {
        return diagnosisAppkey == null ? "" : diagnosisAppkey;
    }

    public static void setDiagnosisAppkey(String diagnosisAppkey) {
        BaseInfo.diagnosisAppkey = diagnosisAppkey;
    }

    public static String getSmBoxId() {
        return smBoxId == null ? "" : smBoxId;
    }

    public static void setSmBoxId(String smBoxId) {
        BaseInfo.smBoxId = smBoxId;
    }
}
