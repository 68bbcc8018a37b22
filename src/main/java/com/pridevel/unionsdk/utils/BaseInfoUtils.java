/*
 * Gathers device, locale, network and app facts plus manifest meta-data configuration for the SDK.
 * Most getters read an Android API or an application meta-data key through getMetaDataString,
 * getMetaDataInt or getMetaDataBoolean, and fall back to a fixed default when the key is absent.
 * Some methods store their results into BaseInfo instead of returning them (advertising ID, screen
 * metrics). getClientBaseData and getDeviceInfo read only BaseInfo, so the JSON reflects whatever
 * was stored there before the call. Trace IDs are persisted through SPUtils so the init, previous
 * and current values survive restarts.
 */
package com.pridevel.unionsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.oaid.OaidUtils;
import com.pridevel.unionsdk.permission.PermissionUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoUtils {

    /**
     * Only reads a value already stored through SPUtils under these two names; nothing is
     * generated here.
     */
    public static String getDeviceId(Context context)
    {
        final String getOaid = SPUtils.getString(context, "pridevel_unionsdk_deviceId", "deviceId");
        return getOaid;
    }

    public static String getDeviceUUID(Context context)
    {
        return DeviceUtils.getDeviceUUID(context);
    }

    public static String getCountry(Context context)
    {
        return getLocale(context).getCountry();
    }

    public static String getLanguage(Context context)
    {
        return getLocale(context).getLanguage();
    }

    /**
     * Passing false asks for the standard-time name even during daylight saving. An offset-style
     * name such as "GMT+08:00" becomes "UTC+08:00". A zone whose short name is an abbreviation
     * comes back as that abbreviation, since there is no "GMT" to replace.
     */
    public static String getTimeZone()
    {
        TimeZone timeZone = TimeZone.getDefault();
        String timezone = timeZone.getDisplayName(false, TimeZone.SHORT);
        String utc = timezone.replace("GMT", "UTC");
        return utc;
    }

    public static String getBrand()
    {
        return Build.BRAND;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getDevice()
    {
        return Build.DEVICE;
    }

    /**
     * Joins branding and model with one space, e.g. "Brand Model", then returns that text
     * base64-encoded through AESUtils rather than as plain text.
     */
    public static String getDeviceName()
    {
        final String deviceName = BaseInfo.getRetailBranding() + " " + BaseInfo.getDeviceModel();
        LogUtils.dev("DeviceName = " + deviceName);
        return AESUtils.base64Encode(deviceName);
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so it
     * runs on a new background thread. The ID reaches BaseInfo only when that thread finishes, so
     * code reading BaseInfo right after this call may not see it yet. Failures are only logged.
     */
    public static void initAdid(Context context)
    {
        if (isAdidAvailable())
        {
            final Context delContext = context;
            Thread getAdidThread = new Thread(() ->
            {
                try
                {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(delContext);
                    BaseInfo.setAdid(adInfo.getId());
                    LogUtils.dev("adid=" + adInfo.getId());
                }
                catch (Exception e)
                {
                    LogUtils.dev("get adid exception" + e.getMessage());
                }
            });

            getAdidThread.start();
        }
        else
        {
            LogUtils.dev("google adid not available");
        }
    }

    /**
     * Delegates to OaidUtils; any Exception it throws is logged and swallowed, so callers cannot
     * tell whether init succeeded.
     */
    public static void initOaid()
    {
        try
        {
            OaidUtils.getInstance().initOaid();
        }
        catch (Exception e)
        {
            LogUtils.dev("initOaid Exception:" + e.getMessage());
        }
    }

    // return true when google adid class is implemented
    private static boolean isAdidAvailable()
    {
        try
        {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
    /**
     * 获取当前网络状态
     * return 网络信息
     */
    public static String getNetType(Context context) {
        //手机读取状体权限没有开启，则网络信息为未知
        if (PermissionUtils.checkPermissionGranted(context,
                Manifest.permission.READ_PHONE_STATE) != 0) {
            // checkPermissionGranted returning anything other than 0 counts as not granted.
            return "NETWORK_UNKNOWN";
        }
        //根据NetType枚举返回网络信息
        switch (NetworkUtils.getNetType(context)) {
            // Each known NetworkUtils type maps to a fixed label; any other value falls to
            // "NETWORK_UNKNOWN".
            case TYPE_NONE:
                return "NETWORK_NONE";
            case TYPE_WIFI:
                return "NETWORK_WIFI";
            case TYPE_2G:
                return "NETWORK_2G";
            case TYPE_3G:
                return "NETWORK_3G";
            case TYPE_4G:
                return "NETWORK_4G";
            case TYPE_5G:
                return "NETWORK_5G";
            default:
                return "NETWORK_UNKNOWN";
        }
    }

    /**
     * Defaults to "android". When the vendor class exists, its static getOsBrand is invoked by
     * reflection and a non-null result replaces the default. Any reflection failure silently keeps
     * "android".
     */
    public static String getOSType() {

        // for  huawei
        String osName = "android";
        try {
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = clazz.getMethod("getOsBrand").invoke(clazz);
            if (osBrand != null) {
                osName = osBrand.toString();
            }
        } catch (Exception e1) {

        }

        return osName;
    }

    public static String getOSVersion() {
        // 获取到的osVersion如 7.1
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /**
     * Total device RAM in bytes, taken from ActivityManager.MemoryInfo.totalMem.
     */
    public static long getMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.totalMem;
    }

    public static String getAndroidId(Context context)
    {
        // Returns ANDROID_ID only if DeviceUtils.isValidDeviceID accepts it. A null, empty, or
        // all-zero/dash value such as "0000" yields "". The setting is read twice, once to
        // validate and once to return.
        if (DeviceUtils.isValidDeviceID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)))
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        else
            return "";
    }

    /**
     * Returns nothing: real display size in pixels (getRealMetrics includes system decoration
     * areas) and densityDpi are written into BaseInfo. If the window service is unavailable,
     * BaseInfo is left untouched.
     */
    public static void getScreenInfo(Context context)
    {
        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null)
        {
            Display mDisplay = mWindowManager.getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getRealMetrics(mDisplayMetrics);
            int realWidth = mDisplayMetrics.widthPixels;
            int realHeight = mDisplayMetrics.heightPixels;
            int densityDpi = mDisplayMetrics.densityDpi;
            BaseInfo.setScreenWidth(realWidth);
            BaseInfo.setScreenHeight(realHeight);
            BaseInfo.setScreenDpi(densityDpi);
        }
    }

    /**
     * A null context yields "UNKNOWN" rather than null.
     */
    public static String getPackageName(Context context)
    {
        if (context != null)
        {
            return context.getPackageName();
        }
        return "UNKNOWN";
    }

    // 获取软件版本号
    public static String getAppVersionName(Context context) {
        // "UNKNOWN" covers three cases: a null context, a package with no versionName, and a
        // failed package lookup.
        if (context == null)
        {
            return "UNKNOWN";
        }
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (null == versionName) {
                return "UNKNOWN";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "UNKNOWN";
        }
        return versionName;
    }

    /**
     * Reads the int versionCode field; a failed lookup returns 0.
     */
    public static int getAppVersionCode(Context context)
    {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return versionCode;
        }
        return versionCode;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and also for a value the manifest declares as a
     * string. The catch returns 0 when metaData is null, so 0 also means absent.
     */
    public static int getGameId(Context context)
    {
        return getMetaDataInt(context, "com.pridevel.gamesdk.gameid");
    }

    public static int getAppId(Context context)
    {
        return getMetaDataInt(context, "com.pridevel.gamesdk.appid");
    }

    /**
     * Each fixed default string, like this one, is what callers receive when the meta-data key is
     * missing or unreadable.
     */
    public static String getTraceId(Context context)
    {
        String traceId = getMetaDataString(context, "com.pridevel.gamesdk.traceid");
        if (traceId == null)
        {
            traceId = "PRIDEVEL_TRACEID";
        }
        return traceId;
    }

    /**
     * Fixed on first use: when nothing is stored (empty), the manifest trace ID, or its default,
     * is saved. After that the saved value is returned even if the manifest changes.
     */
    public static String getInitTraceId(Context context) {
        String initTraceId = SPUtils.getString(context, "pridevel_gamesdk_traceid", "init_trace_id");
        if (TextUtils.isEmpty(initTraceId)) {
            initTraceId = getMetaDataString(context, "com.pridevel.gamesdk.traceid");
            if (initTraceId == null)
            {
                initTraceId = "PRIDEVEL_TRACEID";
            }
            SPUtils.putString(context, "pridevel_gamesdk_traceid", "init_trace_id", initTraceId);
        }
        return initTraceId;
    }

    /**
     * Only reads; the value is written by getCurrentTraceId whenever the manifest trace ID
     * changes.
     */
    public static String getPreviousTraceId(Context context) {
        String previousTraceId = SPUtils.getString(context, "pridevel_gamesdk_traceid", "previous_trace_id");
        return previousTraceId;
    }

    /**
     * Each call records the manifest trace ID as current. When it differs from the stored current
     * value, the old value moves into the previous slot first. Example: stored current "A",
     * manifest now "B", so previous becomes "A", current becomes "B", and "B" is returned. Calling
     * again with "B" leaves previous at "A".
     */
    public static String getCurrentTraceId(Context context) {
        String traceid = getMetaDataString(context, "com.pridevel.gamesdk.traceid");
        String currentTraceId = SPUtils.getString(context, "pridevel_gamesdk_traceid", "current_trace_id");
        if (traceid == null)
        {
            traceid = "PRIDEVEL_TRACEID";
        }
        if (!traceid.equals(currentTraceId)) {
            // On the first call this stores whatever SPUtils returned for the never-written
            // current key.
            SPUtils.putString(context, "pridevel_gamesdk_traceid", "previous_trace_id", currentTraceId);
        }
        SPUtils.putString(context, "pridevel_gamesdk_traceid", "current_trace_id", traceid);
        return traceid;
    }

    public static String getChannelCode(Context context)
    {
        String channelCode = getMetaDataString(context, "com.pridevel.gamesdk.channelcode");
        if (channelCode == null)
        {
            channelCode = "PRIDEVEL_CHANNELCODE";
        }
        return channelCode;
    }

    public static String getSubChannelCode(Context context)
    {
        String subChannelCode = getMetaDataString(context, "com.pridevel.gamesdk.subchannelcode");
        if (subChannelCode == null)
        {
            subChannelCode = "PRIDEVEL_SUBCHANNELCODE";
        }
        return subChannelCode;
    }

    public static String getAppKey(Context context)
    {
        String appKey = getMetaDataString(context, "com.pridevel.gamesdk.appkey");
        if (appKey == null)
        {
            appKey = "PRIDEVEL_APPKEY";
        }
        return appKey;
    }

    public static String getCaptchaAppId(Context context)
    {
        String captchaAppId = getMetaDataString(context, "com.pridevel.gamesdk.captchaappid");
        if (captchaAppId == null)
        {
            captchaAppId = "PRIDEVEL_CAPTCHAAPPID";
        }
        return captchaAppId;
    }

    public static String getGeeTestAppId(Context context)
    {
        String geeTestAppId = getMetaDataString(context, "com.pridevel.gamesdk.geetestappid");
        if (geeTestAppId == null)
        {
            geeTestAppId = "PRIDEVEL_GEETESTAPPID";
        }
        return geeTestAppId;
    }

    public static String getOneKeySecret(Context context)
    {
        String oneKeySecret = getMetaDataString(context, "com.pridevel.gamesdk.onekey");
        if (oneKeySecret == null)
        {
            oneKeySecret = "PRIDEVEL_ONEKEYSECRET";
        }
        return oneKeySecret;
    }

    public static String getTapClientId(Context context)
    {
        String tapClientId = getMetaDataString(context, "com.pridevel.gamesdk.tapclientid");
        if (tapClientId == null)
        {
            tapClientId = "PRIDEVEL_TAPCLIENTID";
        }

        return tapClientId;
    }

    public static String getTapClientToken(Context context)
    {
        String tapClientToken = getMetaDataString(context, "com.pridevel.gamesdk.tapclienttoken");
        if (tapClientToken == null)
        {
            tapClientToken = "PRIDEVEL_TAPCLIENTTOKEN";
        }

        return tapClientToken;
    }

    /**
     * Falls back to a fixed built-in identifier string rather than a placeholder name.
     */
    public static String getGamePolicyId(Context context)
    {
        String gamePolicyId = getMetaDataString(context, "com.pridevel.gamesdk.gamepolicyid");
        if (gamePolicyId == null)
        {
            gamePolicyId = "d5f108298794c489ba69bee46a29c5f0";
        }
        return gamePolicyId;
    }

    public static String getCompanyPolicyId(Context context)
    {
        String companyPolicyId = getMetaDataString(context, "com.pridevel.gamesdk.companypolicyid");
        if(companyPolicyId == null)
        {
            companyPolicyId = "66969a9d0e16666aa520d3bc9160f398";
        }
        return companyPolicyId;
    }

    public static String getPubRegion(Context context)
    {
        String pubRegion = getMetaDataString(context, "com.pridevel.gamesdk.pubregion");
        if (pubRegion == null)
        {
            pubRegion = "PRIDEVEL_PUBREGION";
        }
        return pubRegion;
    }

    /**
     * A new random UUID on every call with no caching, so two calls never match. Callers needing
     * one session value must keep the first result.
     */
    public static String getSessionId()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * The label is cast to String. A failed lookup, or a label that is not a plain String (cast
     * failure), ends in the catch and returns null.
     */
    public static String getAppName(Context context)
    {
        try
        {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return (String) context.getPackageManager().getApplicationLabel(applicationInfo);
        }
        catch (Throwable ignored) {}
        return null;
    }

    public static String getSDKVersion(Context context)
    {
        // Reads the library version from meta-data, defaulting to "1.0.0" when absent.
        String sdkVersion = getMetaDataString(context, "com.pridevel.gamesdk.version");
        if (sdkVersion == null)
        {
            sdkVersion = "1.0.0";
        }
        return sdkVersion;
    }

    public static String getChannelSDKVersion(Context context)
    {
        String sdkVersion = getMetaDataString(context, "com.pridevel.channel.sdk.version");
        if (sdkVersion == null)
        {
            sdkVersion = "1.0.0";
        }
        return sdkVersion;
    }

    public static boolean getDebugMode(Context context)
    {
        // False when the key is missing, not a boolean, or the lookup fails.
        return getMetaDataBoolean(context, "com.pridevel.gamesdk.debugmode");
    }

    public static String getCustomerMode(Context context)
    {
        // Returned as a string, so a numeric meta-data value comes back as its decimal text, and
        // the default is the string "0".
        String customerMode = getMetaDataString(context, "com.pridevel.gamesdk.customermode");
        if (customerMode == null)
        {
            customerMode = "0";
        }
        return customerMode;
    }

    public static boolean getProguardMode(Context context)
    {
        return getMetaDataBoolean(context, "com.pridevel.gamesdk.proguardmode");
    }

    public static boolean getTapMode(Context context)
    {
        return getMetaDataBoolean(context, "com.pridevel.gamesdk.tapmode");
    }

    /**
     * Maps the report switch: 0 gives "client", 1 gives "server", anything else gives "none". A
     * missing key reads as 0, so an unconfigured app gets "client".
     */
    public static String getAdType(Context context)
    {
        int reportSwitch = getReportSwitch(context);
        if (reportSwitch == 0)
        {
            return "client";
        }
        else if (reportSwitch == 1)
        {
            return "server";
        }
        else
        {
            return "none";
        }
    }

    public static int getReportSwitch(Context context)
    {
        return getMetaDataInt(context, "com.pridevel.gamesdk.report.switch");
    }

    /**
     * Android phone imei 获取
     * @param context 上下文
     * 需要READ_PHONE_STATE权限
     * @return 返回手机IMEI值
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @NonNull
    public static String getImei(Context context) {
        // Attempted only below API 29 and only with READ_PHONE_STATE granted. API 26 and later use
        // getImei, older levels getDeviceId. Every other path, including a thrown exception,
        // returns "", matching the @NonNull contract.
        try {
            if (!(Build.VERSION.SDK_INT >= 29)) {
                if (PermissionUtils.checkPermissionGranted(context,
                        Manifest.permission.READ_PHONE_STATE) == 0) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
                    return imei != null ? imei : "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the raw Bundle value and converts it with toString, so an integer meta-data value of
     * 12345 returns "12345". Returns null when metaData is absent, the key is missing, or the
     * lookup throws.
     */
    private static String getMetaDataString(Context context, String name)
    {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                Object value = applicationInfo.metaData.get(name);
                return value != null ? value.toString() : null;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A null metaData raises an exception that the Throwable catch turns into 0. So 0 cannot be
     * told apart from a real 0 value.
     */
    private static int getMetaDataInt(Context context, String metaName)
    {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
           return info.metaData.getInt(metaName);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Same pattern as getMetaDataInt for long values: any failure or missing key yields 0.
     */
    private static long getMetaDataLong(Context context, String metaName)
    {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return info.metaData.getLong(metaName);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Passes false as the Bundle default and also returns false from the catch, so every failure
     * reads as false.
     */
    private static Boolean getMetaDataBoolean(Context context, String metaName)
    {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return info.metaData.getBoolean(metaName, false);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Decodes with the platform default charset.
     */
    private static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * API 24 and later expose a locale list, and the first entry is the primary locale. Older
     * levels only have the single deprecated locale field.
     */
    private static Locale getLocale(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Builds a throwaway WebView just to read its default user-agent string. It must be called on
     * a thread that may create a WebView, normally the main thread. The finally block destroys the
     * view even if reading the settings throws.
     */
    public static String getUserAgent(Context context)
    {
        WebView webview = new WebView(context);
        try
        {
            return webview.getSettings().getUserAgentString();
        }
        finally
        {
            webview.destroy();
        }
    }

    /**
     * Identifier fields go into the nested spec_device_info object and the rest stay at the top
     * level. With org.json, putting a null value removes the key, so unset BaseInfo fields are
     * simply absent. A JSONException discards everything built so far and returns an empty object.
     */
    public static JSONObject getClientBaseData()
    {
        JSONObject baseJsonObject = new JSONObject();
        try
        {
            JSONObject specDeviceInfo = new JSONObject();
            specDeviceInfo.put("imei", BaseInfo.getImei());
            specDeviceInfo.put("adid", BaseInfo.getAdid());
            specDeviceInfo.put("oaid", BaseInfo.getOaid());
            specDeviceInfo.put("android_id", BaseInfo.getAndroidId());
            specDeviceInfo.put("retail_branding", BaseInfo.getRetailBranding());
            specDeviceInfo.put("device", BaseInfo.getDevice());

            baseJsonObject.put("UA", BaseInfo.getUserAgent());
            baseJsonObject.put("device_model", BaseInfo.getDeviceModel());
            baseJsonObject.put("device_os", BaseInfo.getOsType());
            baseJsonObject.put("device_os_version", BaseInfo.getOsVersion());
            baseJsonObject.put("device_network", BaseInfo.getNetType());
            baseJsonObject.put("device_language", BaseInfo.getLanguage());
            baseJsonObject.put("device_timezone", BaseInfo.getTimeZone());
            baseJsonObject.put("device_country", BaseInfo.getCountry());
            baseJsonObject.put("app_version", BaseInfo.getAppVersion());
            baseJsonObject.put("game_version", BaseInfo.getGameVersion());

            baseJsonObject.put("grp_trace_id", BaseInfo.getTraceId());
            baseJsonObject.put("spec_device_info", specDeviceInfo);

            baseJsonObject.put("device_uuid", BaseInfo.getDevice_uuid());
            baseJsonObject.put("sub_channel_trace_id", BaseInfo.getSubChannelTraceId());
            baseJsonObject.put("init_trace_id", BaseInfo.getInitTraceId());
            baseJsonObject.put("previous_trace_id", BaseInfo.getPreviousTraceId());
            baseJsonObject.put("current_trace_id", BaseInfo.getCurrentTraceId());
            baseJsonObject.put("session_id", BaseInfo.getSessionId());

            baseJsonObject.put("appsflyer_id", BaseInfo.getAppsflyerId());
            baseJsonObject.put("firebase_instance_id", BaseInfo.getFirebaseId());
            baseJsonObject.put("solar_distinct_id", BaseInfo.getSolarDistinctId());

            baseJsonObject.put("ad_type", BaseInfo.getAdType());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return new JSONObject();
        }
        return baseJsonObject;
    }
    /**
     * A flat counterpart to getClientBaseData, returned as a JSON string. device_mac, idfa and
     * idfv are always empty strings. A JSONException returns "{}".
     */
    public static String getDeviceInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("platform", BaseInfo.getPlatform());
            jsonObject.put("device_id", BaseInfo.getDeviceId());
            jsonObject.put("device_mac", "");
            jsonObject.put("device_model", BaseInfo.getDeviceModel());
            jsonObject.put("device_os", BaseInfo.getOsType());
            jsonObject.put("device_os_version", BaseInfo.getOsVersion());
            jsonObject.put("device_network", BaseInfo.getNetType());
            jsonObject.put("device_language", BaseInfo.getLanguage());
            jsonObject.put("device_timezone", BaseInfo.getTimeZone());
            jsonObject.put("device_country", BaseInfo.getCountry());
            jsonObject.put("UA", BaseInfo.getUserAgent());
            jsonObject.put("imei", BaseInfo.getImei());
            jsonObject.put("oaid", BaseInfo.getOaid());
            jsonObject.put("adid", BaseInfo.getAdid());
            jsonObject.put("android_id", BaseInfo.getAndroidId());
            jsonObject.put("idfa", "");
            jsonObject.put("idfv", "");
            jsonObject.put("boxid", BaseInfo.getSmBoxId());
            jsonObject.put("init_trace_id", BaseInfo.getInitTraceId());
            jsonObject.put("previous_trace_id", BaseInfo.getPreviousTraceId());
            jsonObject.put("current_trace_id", BaseInfo.getCurrentTraceId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return new JSONObject().toString();
        }
        return jsonObject.toString();
    }

    /**
     * Read-only lookup of a value stored through SPUtils elsewhere.
     */
    public static String getSubChannelTraceId(Context context) {
        String subTraceId = SPUtils.getString(context, "pridevel_gamesdk_data_channel_code", "sub_channel_trace_id");
        return subTraceId;
    }
}
