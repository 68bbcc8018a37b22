/*
 * Static helpers for the cloud-game SDK: analytics forwarding that swallows errors, main-thread
 * dispatch through one shared Handler, lenient number reads from maps, dp and display-size
 * conversions, and assembly of the launch command line. getBootStrapData needs ApplicationHolder
 * to be initialised. It reads SafeAreaUtils.safeArea as-is, so the value reflects the window only
 * if getLandscapeSafeArea has run before it.
 */
package com.pridevel.cloud.game.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class ToolUtils {
    private ToolUtils() {}

    /** Base width for {@link #createDesignWidthContext}. */
    private static final float DESIGN_WIDTH_BASE = 832f;

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void analytics(String eventName, Map<String, Object> params) {
        // Catching Throwable means even errors thrown inside the analytics library never reach the
        // caller.
        try {
            MJAnalytics.analytics(eventName, params);
        } catch (Throwable ignored) {
            // 打点异常不影响正常功能
        }
    }

    /**
     * 在 UI 线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) return;
        // On the main thread the runnable runs synchronously before this returns; elsewhere it is
        // queued, so callers cannot rely on it having run by their next line.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) return;
        // Always posts, even from the main thread, so the delay is honoured.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postToMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static long getAsLong(Map<String, Object> map, String key, long defaultValue) {
        // Numbers are narrowed by longValue, so 3.9 gives 3. Strings must be plain integers: "12"
        // gives 12, while "12.5" or "" falls back to defaultValue, as does any other type.
        Object obj = map.get(key);
        if (obj != null) {
            if (obj instanceof Number) {
                return ((Number) obj).longValue();
            } else if (obj instanceof String) {
                try {
                    return Long.parseLong((String) obj);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public static int getAsInt(Map<String, Object> map, String key, int defaultValue) {
        Object obj = map.get(key);
        if (obj != null) {
            if (obj instanceof Number) {
                // intValue truncates and can wrap: a Long of 4294967297 becomes 1, while a String
                // of the same value fails parseInt and yields defaultValue.
                return ((Number) obj).intValue();
            } else if (obj instanceof String) {
                try {
                    return Integer.parseInt((String) obj);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 24 dp at density 2.75 is
        // 66.0, plus 0.5, cast to 66.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's status_bar_height dimen by name; when it is missing the id is 0
        // and the height falls back to 24 dp.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return dp2px(context, 24);
    }

    /**
     * Build a {@link Context} whose density maps the longer side of the real resolution
     * from {@link #getDeviceResolutionPoint} to {@link #DESIGN_WIDTH_BASE} dp.
     */
    public static Context createDesignWidthContext(Context context) {
        if (context == null) return null;
        Point point = getDeviceResolutionPoint(context);
        int longer = Math.max(point.x, point.y);
        // Falls back to the current display metrics when the real-size query yields no positive
        // side.
        if (longer <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            longer = Math.max(dm.widthPixels, dm.heightPixels);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // 160 dpi means one px per dp, so this makes the longer side span DESIGN_WIDTH_BASE dp. A
        // 2400 px side gives round(2400*160/832) = round(461.54) = 462 dpi, and max(1, …) keeps
        // the density positive.
        int densityDpi = Math.max(1, Math.round(longer * 160f / DESIGN_WIDTH_BASE));
        config.densityDpi = densityDpi;
        return context.createConfigurationContext(config);
    }

    public static Point getDeviceResolutionPoint(Context context) {
        if (context == null) return new Point(0, 0);
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public static String getBootStrapData() {
        StringBuilder sb = new StringBuilder();
        sb.append("--mj-cloud-bootstrap-v1 ");
        Context context = ApplicationHolder.getApplicatonContext();
        // Without an initialised ApplicationHolder the result is an empty string, not even the
        // prefix.
        if (context == null) return "";

        try {
            // Each value comes from MJUnionHelper.getData with an empty-string default. The JSON
            // is UTF-8 encoded as URL-safe Base64 without line breaks, so it forms one space-free
            // token in the command line.
            JSONObject jObj = new JSONObject();
            jObj.put("getGameId", MJUnionHelper.getData(context,"getGameId","")); // 游戏ID
            jObj.put("getAppId", MJUnionHelper.getData(context,"getAppId","")); // 应用ID
            jObj.put("getChannelCode", MJUnionHelper.getData(context,"getChannelCode","")); // 渠道号
            jObj.put("getSdkVersion", MJUnionHelper.getData(context,"getSdkVersion","")); // SDK版本
            jObj.put("getChannelSdkVersion", MJUnionHelper.getData(context,"getChannelSdkVersion","")); // 渠道SDK版本
            jObj.put("getAppVersion", MJUnionHelper.getData(context,"getAppVersion","")); // 聚合APP版本
            jObj.put("getPackageName", MJUnionHelper.getData(context,"getPackageName","")); // 应用包名
            jObj.put("getSubChannelCode", MJUnionHelper.getData(context,"getSubChannelCode","")); // 渠道子码
            jObj.put("getSessionId", MJUnionHelper.getData(context,"getSessionId","")); // 当前会话ID
            jObj.put("getAgreementList", MJUnionHelper.getData(context,"getAgreementList","")); // 协议列表
            jObj.put("isAcceptAgreement", MJUnionHelper.getData(context,"isAcceptAgreement","")); // 是否接受了协议
            jObj.put("getDeviceInfo", MJUnionHelper.getData(context,"getDeviceInfo","")); // 设备信息
            jObj.put("getUserInfo", MJUnionHelper.getData(context,"getUserInfo",""));// 用户信息
            jObj.put("isPersonalInfoListEnable", MJUnionHelper.getData(context,"isPersonalInfoListEnable",""));// 是否允许收集个人信息列表
            jObj.put("getPersonalInfoList", MJUnionHelper.getData(context,"getPersonalInfoList",""));// 个人信息列表
            jObj.put("isUserCenterEnable", MJUnionHelper.getData(context,"isUserCenterEnable",""));// 用户中心开关
            jObj.put("isCustomerEnable", MJUnionHelper.getData(context,"isCustomerEnable",""));// 客服开关
            jObj.put("isScanQRCodeEnable", MJUnionHelper.getData(context,"isScanQRCodeEnable",""));// 扫码开关

            String r = Base64.encodeToString(jObj.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
            sb.append(r.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The final shape is the prefix, the Base64 payload, the fixed flags and the current safe
        // area. It ends in "-safeArea=0.000,0.000,1.000,1.000" when the safe area was never
        // computed.
        sb.append(" -clientPlatform=android -inputMode=touch -safeArea=");
        Point pt = getDeviceResolutionPoint(context);
        int width = pt.x;
        int height = pt.y;
        sb.append(SafeAreaUtils.safeArea);

        LogUtils.dev("cmdline:" + sb.toString());
        return sb.toString();
    }
}
