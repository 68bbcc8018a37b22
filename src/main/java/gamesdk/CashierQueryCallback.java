/*
 * Handles the result of the payment-channel query step in a purchase chain. Both outcomes dismiss
 * the loading dialog and log sdk_payment_channel_query_result with total time since key time 1 and
 * stage time since key time 2. A failure shows the code and message and tells WxPayManager the
 * purchase failed. A success checks the cashier list stored on the shared session and, if it has
 * pay ways, hands the order to the chain's next handler.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.CashierListBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.util.HashMap;

public final class CashierQueryCallback implements HttpCallback {

    public final PurchaseQueryChain owner;
    public final LoadingDialog2 loadingDialog;
    public final PurchaseOrderContext order;
    public final Activity activity;

    public CashierQueryCallback(final PurchaseQueryChain owner, final LoadingDialog2 loadingDialog,
                                final PurchaseOrderContext order, final Activity activity) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.order = order;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Dismisses only while the dialog is still showing, so a dialog already closed is not
        // dismissed again.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        final long now = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", now - MJAnalytics.getKeyTime(1));
        params.put("stage_time", now - MJAnalytics.getKeyTime(2));
        params.put("status", 0);
        params.put("errorCode", String.valueOf(code));
        params.put("gameorder", order.orderNumber);
        MJGSDKHelper.analytics("sdk_payment_channel_query_result", params);
        TipDialogHelper.showTipDialog(activity, code + ": " + msg, null);
        WxPayManager.getInstance().notifyPurchaseFailure(code + ": " + msg);
    }

    @Override
    public void onSuccess(Object data) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        final long now = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", now - MJAnalytics.getKeyTime(1));
        params.put("stage_time", now - MJAnalytics.getKeyTime(2));
        params.put("status", 1);
        params.put("gameorder", order.orderNumber);
        MJGSDKHelper.analytics("sdk_payment_channel_query_result", params);
        // The data argument is ignored; the pay-way list comes from the shared session.
        CashierListBean cashierData = SessionHolder.session.cashierList;
        // A null holder, a null list or an empty list all end the purchase with the pay-center
        // message and a runtime-error event, and the chain stops here.
        if (cashierData == null || cashierData.getPayWayList() == null || cashierData.getPayWayList().isEmpty()) {
            String errMsg = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_pay_center_closed");
            TipDialogHelper.showTipDialog(activity, errMsg, null);
            WxPayManager.getInstance().notifyPurchaseFailure(errMsg);
            MJGSDKHelper.analytics("sdk_runtime_error_cashier_config_chain_pay_list_empty", new HashMap<String, Object>());
            return;
        }
        ActionHandler nextStep = owner.next;
        // With no next handler, a successful query ends here without further action.
        if (nextStep != null) {
            nextStep.handle(order);
        }
    }
}
