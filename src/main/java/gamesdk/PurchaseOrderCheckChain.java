/*
 * Checks a purchase order before it moves down the handler chain. Two SDK state flags and the
 * order itself are tested in turn; the first failed check reports a failure to WxPayManager, logs
 * an analytics event and stops. A present order is parsed as JSON and only code 0 passes it to the
 * next handler; codes 19004 and 19006 get a confirm dialog, and any other code gets a tip dialog
 * plus a failure report.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class PurchaseOrderCheckChain extends ActionHandler {

    @Override
    public void handle(PurchaseOrderContext context) {
        DebugLog.log("PurchaseChainManager: " + PurchaseOrderCheckChain.class.getSimpleName());

        // Each guard returns at once, so later checks run only when the earlier ones pass; each
        // sends a distinct errorMsg to the same analytics event.
        if (!SdkStateHolder.isLoginInProgress) {
            Log.e("Pridevel_gamesdk", "未进行SDK初始化");
            WxPayManager.getInstance().notifyPurchaseFailure("未进行SDK初始化");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", "sdk not init");
            MJGSDKHelper.analytics("sdk_runtime_error_check_status_chain_failed", params);
            return;
        }

        if (!SdkStateHolder.isShowingDialog) {
            Log.e("Pridevel_gamesdk", "用户未登录");
            WxPayManager.getInstance().notifyPurchaseFailure("用户未登录");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_check_status_chain_failed", params);
            return;
        }

        if (context.order == null) {
            WxPayManager.getInstance().notifyPurchaseFailure("创建订单失败");
            Log.e("Pridevel_gamesdk", "订单未传入");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", "purchase object null");
            MJGSDKHelper.analytics("sdk_runtime_error_check_status_chain_failed", params);
            return;
        }
        // The order is read as a String; an empty string fails the same way as a missing order,
        // with its own errorMsg.
        String result = (String) context.order;
        DebugLog.log("handlePurchaseOrder result=" + result);
        if (TextUtils.isEmpty(result)) {
            WxPayManager.getInstance().notifyPurchaseFailure("创建订单失败");
            Log.e("Pridevel_gamesdk", "订单信息为空");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", "purchase order empty");
            MJGSDKHelper.analytics("sdk_runtime_error_check_status_chain_failed", params);
            return;
        }
        try {
            JSONObject resultObj = new JSONObject(result);
            // optInt gives 0 when code is missing or not a number, and optString gives an empty
            // string for a missing msg.
            int code = resultObj.optInt("code");
            String msg = resultObj.optString("msg");
            if (code == 0) {
                // Success ends here silently if no next handler is set.
                if (this.next != null) {
                    this.next.handle(context);
                }
            } else {
                Activity activity = context.activity;
                // Set by the two limit branches so the generic tip and failure report below are
                // skipped; those branches hand code and msg to the dialog's secondaryTask instead.
                boolean isErrorTaskManaged = false;
                if (code == 19004) {
                    ConfirmDialogConfig confirmDialogConfig = new ConfirmDialogConfig();
                    confirmDialogConfig.clearPreviousDialogs = true;
                    confirmDialogConfig.tipDescLeft = true;
                    confirmDialogConfig.tipText = ResourceUtils2.getStringByName(activity,
                            "pridevel_gamesdk_pay_onetime_over_limit_desc");
                    confirmDialogConfig.neutralButtonName = ResourceUtils2.getStringByName(activity,
                            "pridevel_gamesdk_button_text_confirm");
                    isErrorTaskManaged = true;
                    confirmDialogConfig.secondaryTask = new ErrorLogTask(code, msg);
                    confirmDialogConfig.show(activity);
                }
                else if (code == 19006) {
                    ConfirmDialogConfig confirmDialogConfig = new ConfirmDialogConfig();
                    confirmDialogConfig.clearPreviousDialogs = true;
                    confirmDialogConfig.tipDescLeft = true;
                    confirmDialogConfig.tipText = ResourceUtils2.getStringByName(activity,
                            "pridevel_gamesdk_pay_month_over_limit_desc");
                    confirmDialogConfig.neutralButtonName = ResourceUtils2.getStringByName(activity,
                            "pridevel_gamesdk_button_text_confirm");
                    isErrorTaskManaged = true;
                    confirmDialogConfig.secondaryTask = new LogErrorTask(code, msg);
                    confirmDialogConfig.show(activity);
                }
                // For example code 500 with msg "busy" shows the tip "500: busy" and reports the
                // same text as the failure.
                if (!isErrorTaskManaged) {
                    TipDialogHelper.showTipDialog(activity, code + ": " + msg, null);
                    WxPayManager.getInstance().notifyPurchaseFailure(code + ": " + msg);
                }
            }
        } catch (Exception e) {
            // JSON parse errors and any other exception in this block land here, reporting the
            // generic create-order failure and logging the exception message.
            e.printStackTrace();
            WxPayManager.getInstance().notifyPurchaseFailure("创建订单失败");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", e.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_check_status_chain_failed", params);
        }
    }
}
