/*
 * Routes a payment result by its resultStatus string. Status 9000 reports success, shows a success
 * tip, records the purchase, fires and then drops WxPayManager's purchase callback, and closes the
 * dialogs. Status 6001 reports with code 1 and queries the trade status. Status 4000 shows a
 * failure tip, notifies purchase failure and closes the dialogs. Any other status is only
 * reported. All order fields and the activity come from the owner's PaymentCenterFragment.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;

public final class PayResultListener implements PayResultCallback {
    public final CreateOrderCallback2 owner;

    public PayResultListener(CreateOrderCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(PayResult result) {
        DebugLog.log("onResult: " + result);
        String resultCode = result.resultStatus;
        if (TextUtils.equals(resultCode, "9000")) {
            PaymentCenterFragment orderState = owner.orderState;
            PaymentCenterFragment.reportCreateOrderResult(orderState, 1, 0, orderState.selectedPayWayCode);
            Activity activity = owner.orderState.activity;
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity,
                            "pridevel_gamesdk_pay_success"), null);
            PaymentCenterFragment order = owner.orderState;
            MJAnalytics.purchase(order.orderNumber,
                    "product", order.productId, order.currencyCode, order.quantity,
                    order.selectedPayWayCode, order.productName, (int) order.amount);
            WxPayManager wxPayManager = WxPayManager.getInstance();
            MJGCallback.MJGPurchaseCallback purchaseCallback = wxPayManager.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onSuccess();
            }
            // The callback is cleared after use, so a later result cannot fire it a second time.
            wxPayManager.purchaseCallback = null;
            PaymentCenterFragment.closeDialogs(owner.orderState);
        } else if (TextUtils.equals(resultCode, "6001")) {
            DebugLog.log("HUABEIPAY Cancel");
            PaymentCenterFragment orderState = owner.orderState;
            PaymentCenterFragment.reportCreateOrderResult(orderState, 0, 1, orderState.selectedPayWayCode);
            PaymentCenterFragment order = owner.orderState;
            order.queryTradeStatus(order.selectedPayWayCode);
        } else {
            PaymentCenterFragment orderState;
            int errorCode;
            if (TextUtils.equals(resultCode, "4000")) {
                Activity activity = owner.orderState.activity;
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity,
                                "pridevel_gamesdk_pay_failed"), null);
                WxPayManager.getInstance().notifyPurchaseFailure(result.toString());
                PaymentCenterFragment.closeDialogs(owner.orderState);
                orderState = owner.orderState;
                try {
                    errorCode = Integer.parseInt(resultCode);
                } catch (NumberFormatException e) {
                    DebugLog.log("parseIntSafely failed, value=" + resultCode);
                    // On this path resultCode equals "4000", so errorCode comes out as 4000.
                    errorCode = 4000;
                }
            } else {
                orderState = owner.orderState;
                int indexInitial = PaymentCenterFragment.DEFAULT_PAY_WAY_INDEX;
                try {
                    // A status that is null or not a number falls back to -1, while "8000" would
                    // report as 8000.
                    errorCode = Integer.parseInt(resultCode);
                } catch (NumberFormatException e) {
                    DebugLog.log("parseIntSafely failed, value=" + resultCode);
                    errorCode = -1;
                }
            }
            // Both the 4000 path and the catch-all report a failed result with the parsed code and
            // the selected pay way.
            PaymentCenterFragment.reportCreateOrderResult(orderState, 0, errorCode, owner.orderState.selectedPayWayCode);
        }
    }
}
