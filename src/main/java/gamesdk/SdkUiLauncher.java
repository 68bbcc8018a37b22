/*
 * Static entry points that open SDK screens from a host Activity after checking flags in
 * SdkStateHolder. A failed check returns early, logs an error and sends an analytics event
 * carrying an errorMsg. Character deletion and QR scan check isLoginInProgress, reported as "sdk
 * not init", and then isShowingDialog, reported as "user not login"; the customer entries check
 * only isShowingDialog. The customer center chooses between a web page, online chat and a notice
 * dialog, and invokeTurboAgent calls an optional library by reflection.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;
import com.pridevel.gamesdk.user.widget.PortraitWebviewActivity;
import com.pridevel.unionsdk.base.BaseInfo;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * SDK 公共 UI 操作：角色注销、在线客服对话、客服中心、第三方 SDK 调用以及二维码扫描登录。
 */
public final class SdkUiLauncher {

    public static volatile SdkUiLauncher instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static SdkUiLauncher getInstance() {
        if (instance == null) {
            synchronized (SdkUiLauncher.class) {
                if (instance == null) {
                    instance = new SdkUiLauncher();
                }
            }
        }
        return instance;
    }

    // 角色注销申请
    public static void showCharacterDeleteCenter(Activity activity) {
        if (!SdkStateHolder.isLoginInProgress) {
            Log.e("Pridevel_gamesdk", "未进行初始化");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "sdk not init");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_show_character_delete_center_failed", attach);
            return;
        }
        if (!SdkStateHolder.isShowingDialog) {
            Log.e("Pridevel_gamesdk", "用户未登录");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_show_character_delete_center_failed", attach);
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        BaseDialogFragment dialog = new CharacterDeleteCenterFragment();
        dialog.showDialog(fragmentManager, dialog);
    }

    // 在线客服对话
    public static void showCustomer(Activity activity) {
        if (!SdkStateHolder.isShowingDialog) {
            Log.e("Pridevel_gamesdk", "用户未登录");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_show_customer_failed", attach);
            return;
        }
        // Chat needs a non-empty app key from BaseInfo; the loading dialog shown here is handed,
        // with the activity, to SobotChatCallback for the environment URL request.
        if (!TextUtils.isEmpty(BaseInfo.getZcSobotAppkey())) {
            LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
            loadingDialog.show();
            EnvUrlRequest.request(0, activity, new SobotChatCallback(loadingDialog, activity));
        } else {
            // With no key, nothing opens and only a log line records it.
            Log.e("Pridevel_gamesdk", "ZcSobotAppkey is Empty");
        }
    }

    //客服中心
    public static void showCustomerCenter(Activity activity) {
        DebugLog.log("showCustomerCenter, mode = " + BaseInfo.getCustomerMode());
        if (!SdkStateHolder.isShowingDialog) {
            Log.e("Pridevel_gamesdk", "用户未登录");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_show_customer_center_failed", attach);
            return;
        }
        // Channel "C003" and all other channels share the same mode switch; they differ only in
        // the notice text resource and the action class attached to the confirm dialog.
        if (TextUtils.equals(BaseInfo.getChannelCode(), "C003")) {
            // Mode "0" opens the web page activity, "1" goes through showCustomer and its login
            // check, and any other value shows a one-button notice that clears earlier dialogs.
            switch (BaseInfo.getCustomerMode()) {
                case "0":
                    activity.startActivity(PortraitWebviewActivity.createIntent(activity));
                    break;
                case "1":
                    showCustomer(activity);
                    break;
                default:
                    ConfirmDialogConfig config = new ConfirmDialogConfig();
                    config.clearPreviousDialogs = true;
                    config.tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_channel_customer_content");
                    config.neutralButtonName = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
                    config.secondaryTask = new NoOpAction();
                    config.show(activity);
                    break;
            }
        } else {
            switch (BaseInfo.getCustomerMode()) {
                case "0":
                    //URL H5
                    activity.startActivity(PortraitWebviewActivity.createIntent(activity));
                    break;
                case "1":
                    //在线客服
                    showCustomer(activity);
                    break;
                default:
                    ConfirmDialogConfig config = new ConfirmDialogConfig();
                    config.clearPreviousDialogs = true;
                    config.tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_official_customer_content");
                    config.neutralButtonName = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
                    config.secondaryTask = new NoOpAction2();
                    config.show(activity);
                    break;
            }
        }
    }

    /**
     * Holds the looked-up class, or Void.class once the lookup has failed, so Class.forName is not
     * repeated after the first call.
     */
    public static volatile Class turboAgentClass;

    // 通过反射调用可选的 TurboAgent，未集成时跳过
    public static void invokeTurboAgent(Activity activity, String methodName) {
        if (turboAgentClass == null) {
            synchronized (SdkUiLauncher.class) {
                if (turboAgentClass == null) {
                    try {
                        turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
                    } catch (ClassNotFoundException e) {
                        DebugLog.log("TurboAgent not found, skip kwai sdk calls");
                        turboAgentClass = Void.class;
                    }
                }
            }
        }

        // Void.class marks the missing library, so every later call returns here as a no-op.
        Class cls = (turboAgentClass == Void.class) ? null : turboAgentClass;
        if (cls == null) {
            return;
        }

        try {
            // The target must be a public method taking one Activity, and it is invoked with a
            // null receiver, so only a static method runs. Any reflection failure, including a
            // missing method, is logged and swallowed.
            Method method = cls.getMethod(methodName, Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            DebugLog.log("TurboAgent." + methodName + " invoke failed: " + e.getMessage());
        }
    }

    // 二维码扫描登录
    public static void showScanQr(Activity activity) {
        if (!SdkStateHolder.isLoginInProgress) {
            Log.e("Pridevel_gamesdk", "未进行初始化");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "sdk not init");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_scan_qr_code_failed", attach);
            return;
        }
        if (!SdkStateHolder.isShowingDialog) {
            Log.e("Pridevel_gamesdk", "用户未登录");
            HashMap<String, Object> attach = new HashMap<>();
            attach.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_sdk_impl_scan_qr_code_failed", attach);
            return;
        }
        GameSessionData sessionData = SessionHolder.session;
        ConfigDataBean bean = sessionData.config;
        // Scanning is off by default; it is enabled only when the config, its user category and
        // its login way list all exist and the list contains "scan".
        boolean disableScanQrCode = true;
        if (bean != null && bean.getUserCategoryBean() != null && sessionData.config.getUserCategoryBean().getLoginWay() != null) {
            disableScanQrCode = !sessionData.config.getUserCategoryBean().getLoginWay().contains("scan");
        }
        // A disabled scan returns silently, with no log or analytics event, unlike the checks
        // above.
        if (disableScanQrCode) {
            return;
        }
        BaseDialogFragment dialog = new QRScanDialogFragment();
        dialog.showDialog(activity.getFragmentManager(), dialog);
    }
}
