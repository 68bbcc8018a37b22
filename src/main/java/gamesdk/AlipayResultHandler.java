/*
 * Maps a payment result's resultStatus string to SDK side effects. "9000" reports the order
 * result, shows the success tip, records a purchase event, fires the purchase callback held by
 * WxPayManager and closes the payment dialogs. "6001", logged as a cancel, reports and then has
 * the order task query the trade status. "4000" shows the failure tip, notifies failure and closes
 * the dialogs. Every branch reports through PaymentCenterFragment.reportCreateOrderResult with the
 * order task's selected pay way.
 */
package gamesdk;

import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;

/**
 * 支付结果回调
 */
public final class AlipayResultHandler implements PayResultCallback {

    public final CreateOrderCallback payHost;

    public AlipayResultHandler(CreateOrderCallback payHost) {
        this.payHost = payHost;
    }

    @Override
    public void onResult(PayResult alipayResult) {
        DebugLog.log("onResult: " + alipayResult);
        String code = alipayResult.resultStatus;
        if (TextUtils.equals(code, "9000")) {
            PaymentCenterFragment.reportCreateOrderResult(payHost.orderTask, 1, 0, payHost.orderTask.selectedPayWayCode);
            TipDialogHelper.showTipDialog(payHost.orderTask.activity, ResourceUtils2.getStringByName(payHost.orderTask.activity, "pridevel_gamesdk_pay_success"), null);
            MJAnalytics.purchase(payHost.orderTask.orderNumber, "product", payHost.orderTask.productId, payHost.orderTask.currencyCode, payHost.orderTask.quantity, payHost.orderTask.selectedPayWayCode, payHost.orderTask.productName, (int) payHost.orderTask.amount);
            WxPayManager payManager = WxPayManager.getInstance();
            MJGCallback.MJGPurchaseCallback purchaseCallback = payManager.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onSuccess();
            }
            // Cleared after the call so that a later result cannot fire the same success callback
            // a second time.
            payManager.purchaseCallback = null;
            PaymentCenterFragment.closeDialogs(payHost.orderTask);
        } else if (TextUtils.equals(code, "6001")) {
            DebugLog.log("ALIPAY Cancel");
            PaymentCenterFragment.reportCreateOrderResult(payHost.orderTask, 0, 1, payHost.orderTask.selectedPayWayCode);
            payHost.orderTask.queryTradeStatus(payHost.orderTask.selectedPayWayCode);
        } else {
            //支付失败
            if (TextUtils.equals(code, "4000")) {
                TipDialogHelper.showTipDialog(payHost.orderTask.activity, ResourceUtils2.getStringByName(payHost.orderTask.activity, "pridevel_gamesdk_pay_failed"), null);
                WxPayManager.getInstance().notifyPurchaseFailure(alipayResult.toString());
                PaymentCenterFragment.closeDialogs(payHost.orderTask);
                // The code is "4000" here, so parsing yields 4000; the default only matters if
                // parsing fails.
                PaymentCenterFragment.reportCreateOrderResult(payHost.orderTask, 0, parseIntSafely(code, 4000), payHost.orderTask.selectedPayWayCode);
            } else {
                // Any other status is only reported, with no tip and no dialog change; a
                // non-numeric one such as "abc" is reported as -1.
                PaymentCenterFragment.reportCreateOrderResult(payHost.orderTask, 0, parseIntSafely(code, -1), payHost.orderTask.selectedPayWayCode);
            }
        }
    }

    /**
     * Returns defaultValue rather than throwing; Integer.parseInt also throws
     * NumberFormatException for null, so a null status yields the default too.
     */
    private static int parseIntSafely(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            DebugLog.log("parseIntSafely failed, value=" + value);
            return defaultValue;
        }
    }
}
