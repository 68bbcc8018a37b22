/*
 * Maps named extension calls onto the game SDK and the analytics SDK. getData answers capability
 * queries as strings. extensiveApi dispatches actions by case-insensitive name. Asynchronous
 * results from unread-message checks and network diagnosis come back through the listener set by
 * setExtensiveListener. setData and onActivityResult only log. Unknown names are logged as
 * unsupported.
 */
package com.pridevel.unionsdk.channel.pridevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridevel.datasdk.data.DataCallback;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.IExtensionManager;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * SDK 扩展接口。
 */
public class ExtensionManager implements IExtensionManager {

    private static final String TAG = "Channel_Acme";
    /**
     * This is null until setExtensiveListener runs. Results that arrive while it is null are
     * dropped after an error log.
     */
    private MJUnionListener.ExtensiveListener extensiveListener;


    @Override
    public void setData(Context context, String apiName, String apiArgs) {
        LogUtils.dev(TAG, "ExtensionManager: setData: apiName = " + apiName + " apiArgs = " + apiArgs);
    }


    @Override
    public String getData(Context context, String apiName, String apiArgs) {
        LogUtils.dev(TAG, "ExtensionManager: getData: apiName = " + apiName + " apiArgs = " + apiArgs);

        // Names are compared ignoring case, so "ISUSERCENTERENABLE" also matches. A null apiName
        // throws NullPointerException here.
        if (apiName.equalsIgnoreCase("isUserCenterEnable")) {
            // The first three capabilities always report "true", whatever the SDK state.
            return String.valueOf(true);
        } else if (apiName.equalsIgnoreCase("isCustomerEnable")) {
            return String.valueOf(true);
        } else if (apiName.equalsIgnoreCase("isPersonalInfoListEnable")) {
            return String.valueOf(true);
        } else if (apiName.equalsIgnoreCase("isScanQRCodeEnable")) {
            // 是否需要打开二维码扫描功能
            if (MJGSDKHelper.isScanQRCodeEnable()) {
                // Mirrors the game SDK's flag as the string "true" or "false".
                return String.valueOf(true);
            } else {
                return String.valueOf(false);
            }

        }
        else {
            LogUtils.err(TAG, "ExtensionManager: getData: API_NOT_SUPPORTED: " + apiName);
            // An unsupported name yields an empty string, not "false". Boolean.parseBoolean still
            // reads that as false, but a strict "true"/"false" check would not.
            return "";
        }
    }


    @Override
    public void setExtensiveListener(Context context, MJUnionListener.ExtensiveListener sdkListener) {
        LogUtils.dev(TAG, "ExtensionManager: setExtensiveListener");
        this.extensiveListener = sdkListener;
    }

    @Override
    public void extensiveApi(Context context, String apiName, String apiArgs) {
        LogUtils.dev(TAG, "ExtensionManager: extensiveApi: apiName = " + apiName + " apiArgs = " + apiArgs);
        // Every branch that opens SDK UI casts context to Activity, so a plain Context throws
        // ClassCastException.
        if (apiName.equalsIgnoreCase("showUserCenter")) {
            MJGSDKHelper.showUserCenter((Activity) context);
        } else if (apiName.equalsIgnoreCase("showCustomer")) {
            MJGSDKHelper.showCustomer((Activity) context);
        } else if (apiName.equalsIgnoreCase("closeAccountWithUserInfo")) {
            MJGSDKHelper.showCharacterDeleteCenter((Activity) context);
        } else if (apiName.equalsIgnoreCase("getUnReadMessage")) {
            MJGSDKHelper.checkUnread((Activity) context, new MJGCallback.MJGCheckUnreadCallback() {
                @Override
                public void onResult(int type, String msg) {
                    // The SDK's type and msg pass through unchanged, tagged with apiName so the
                    // listener can tell which call answered.
                    onExtensiveResult(type, msg, apiName);
                }
            });
        } else if (apiName.equalsIgnoreCase("scanQRCode")) {
            MJGSDKHelper.scanQRCode((Activity) context);
        } else if (apiName.equalsIgnoreCase("http")
                || apiName.equalsIgnoreCase("ping")
                || apiName.equalsIgnoreCase("mtr")
                || apiName.equalsIgnoreCase("dns")
                || apiName.equalsIgnoreCase("tcp")
                || apiName.equalsIgnoreCase("udp")
        ) {
            // 网络诊断：按 apiName 指定的类型检测 domain/port
            try {
                // apiArgs must be a JSON object string. Malformed input throws and lands in the
                // catch below, which reports -1.
                JSONObject jsonObject = new JSONObject(apiArgs);
                // optString gives an empty string for a missing key, so an absent domain or port
                // is passed on as "" rather than failing here.
                String hostName = jsonObject.optString("domain");
                String port = jsonObject.optString("port");

                String uniqueId = jsonObject.optString("uniqueId"); // 客户端检测用唯一标识

                // apiName itself is passed as the probe type. For example, "ping" with
                // {"domain":"h","port":"80","uniqueId":"u"} sends ping, h, 80 and u; a success
                // reports code 0 with the SDK's message.
                MJAnalytics.diagnosisNetwork(apiName, hostName, port, uniqueId, new DataCallback.diagnosisNetworkCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        onExtensiveResult(0, msg, apiName);
                    }

                    @Override
                    public void onFailed(int type, String uniqueId) {
                        // The SDK's failure type and uniqueId are discarded, so the listener sees
                        // only -1 and an empty message.
                        onExtensiveResult(-1, "", apiName);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.dev("call " + apiName + " method exception: " + e.getMessage());
                // Any exception, including bad JSON, is reported exactly like a diagnosis failure:
                // code -1 with an empty message.
                onExtensiveResult(-1, "", apiName);
            }
        } else if (apiName.equalsIgnoreCase("showWeixinMiniPrograms")) {
            // 打开微信小程序。
            try {
                JSONObject jsonObject = new JSONObject(apiArgs);

                // A missing sceneId is passed on as an empty string.
                String sceneId = jsonObject.optString("sceneId");
                MJGSDKHelper.showWechatMiniPrograms((Activity) context, sceneId);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.dev("call " + apiName + " method exception: " + e.getMessage());
                // Unlike the diagnosis branch, a failure here shows the user a toast and sends no
                // listener result.
                ToastUtils.globalToast((Activity) context, "打开失败，请稍候再试");
            }
        }
        else {
            // An unsupported action only produces a log line, and the listener gets no result.
            LogUtils.err(TAG, "ExtensionManager: extensiveApi: API_NOT_SUPPORTED: " + apiName);
        }
    }

    @Override
    public void onActivityResult(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent data) {
        LogUtils.dev(TAG, "ExtensionManager: onActivityResult");
    }

    /**
     * Logs an error when no listener is set but still returns null, so the caller must do its own
     * null check.
     */
    private MJUnionListener.ExtensiveListener getExtensiveListener() {
        if (this.extensiveListener == null) {
            Log.e(TAG, "extensive listener is null.");
        }
        return extensiveListener;
    }

    /**
     * The listener may have been cleared (set to null) before an async result arrives.
     */
    private void onExtensiveResult(int code, String res, String apiName) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        MJUnionListener.ExtensiveListener listener = getExtensiveListener();
        if (listener != null) {
            listener.onExtensiveResult(code, res, apiName);
        }
    }

}
