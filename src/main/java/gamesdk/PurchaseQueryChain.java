/*
 * A purchase chain step that parses the order JSON, logs sdk_payment_channel_query_invoke, and
 * requests a purchase with the order's amount, currency, item, product and quantity. A loading
 * dialog is shown first and handed to CashierQueryCallback together with the context. If anything
 * in the try block throws, the dialog is dismissed, the purchase manager is told of the failure,
 * and the error message is logged.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class PurchaseQueryChain extends ActionHandler {
    @Override
    public final void handle(PurchaseOrderContext purchaseOrderContext) {
        DebugLog.log("PurchaseChainManager: ".concat(PurchaseQueryChain.class.getSimpleName()));
        Activity activity = purchaseOrderContext.activity;
        String str = (String) purchaseOrderContext.order;
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        try {
            // The JSON must contain a data object; otherwise getJSONObject throws and the catch
            // path runs.
            JSONObject jSONObject = new JSONObject(str).getJSONObject("data");
            // The opt getters fill in missing fields, e.g. a missing amount gives 0 and a missing
            // currencyCode an empty string.
            long amount = jSONObject.optLong("amount");
            String currencyCode = jSONObject.optString("currencyCode");
            String productId = jSONObject.optString("productId");
            String itemId = jSONObject.optString("itemId");
            int quantity = jSONObject.optInt("quantity");
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
            hashMap.put("gameorder", purchaseOrderContext.orderNumber);
            MJGSDKHelper.analytics("sdk_payment_channel_query_invoke", hashMap);
            PurchaseRequestHelper.requestPurchase(0, amount, currencyCode, itemId, productId, quantity, new CashierQueryCallback(this, loadingDialog, purchaseOrderContext, activity));
        } catch (Exception exception) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            WxPayManager.getInstance().notifyPurchaseFailure("\u521b\u5efa\u8ba2\u5355\u5931\u8d25");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("errorMsg", exception.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_cashier_config_chain_failed", hashMap);
        }
    }
}
