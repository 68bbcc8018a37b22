/*
 * Receives the server's trade status reply for a purchase made from a PaymentCenterFragment. Both
 * outcomes close the loading dialog if it is showing. A failure, or a completed payment, reports
 * sdk_payment_server_result with the game order number and timings. Only a pay status of 2 counts
 * as completed: it shows the success tip, records the purchase, notifies the pending purchase
 * callback and closes the payment dialogs. Any other status does nothing beyond closing the
 * loading dialog.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.TradeStatusBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.util.HashMap;

public final class PaymentStatusCallback implements HttpCallback {
    public final LoadingDialog2 loadingDialog;
    public final String productId;
    public final PaymentCenterFragment paymentPage;

    public PaymentStatusCallback(PaymentCenterFragment paymentCenterFragment, LoadingDialog2 loadingDialog2, String str) {
        this.paymentPage = paymentCenterFragment;
        this.loadingDialog = loadingDialog2;
        this.productId = str;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        // stage_time counts from key time 2 and time from key time 1. At now 9000 with marks 1000
        // and 6000, they are 8000 and 3000.
        hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        hashMap.put("status", 0);
        hashMap.put("errorCode", String.valueOf(i));
        hashMap.put("gameorder", this.paymentPage.orderNumber);
        MJGSDKHelper.analytics("sdk_payment_server_result", hashMap);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        TradeStatusBean tradeStatusBean = (TradeStatusBean) obj;
        if (tradeStatusBean.getPayStatus() == 2) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap hashMap = new HashMap();
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
            hashMap.put("status", 1);
            hashMap.put("gameorder", this.paymentPage.orderNumber);
            MJGSDKHelper.analytics("sdk_payment_server_result", hashMap);
            TipDialogHelper.showTipDialog(this.paymentPage.activity, ResourceUtils2.getStringByName(this.paymentPage.activity, "pridevel_gamesdk_pay_success"), null);
            String tradeOrderNo = tradeStatusBean.getTradeOrderNo();
            PaymentCenterFragment paymentCenterFragment = this.paymentPage;
            // This callback's productId and the page's productId are passed as separate arguments,
            // and amount is narrowed to int.
            MJAnalytics.purchase(tradeOrderNo, "product", paymentCenterFragment.productId, paymentCenterFragment.currencyCode, paymentCenterFragment.quantity, this.productId, paymentCenterFragment.productName, (int) paymentCenterFragment.amount);
            WxPayManager purchaseManager = WxPayManager.getInstance();
            MJGCallback.MJGPurchaseCallback purchaseCallback = purchaseManager.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onSuccess();
            }
            // Clearing the callback after one call means a later success reply cannot notify it
            // again.
            purchaseManager.purchaseCallback = null;
            PaymentCenterFragment.closeDialogs(this.paymentPage);
        }
    }
}
