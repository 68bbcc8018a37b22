/*
 * Receives WeChat SDK results for app payments and turns them into SDK outcomes. Each incoming
 * intent goes to the shared WxPayManager API, which calls back onResp on this activity. onResp
 * closes the activity and, for payment responses, dispatches on the error code to success
 * handling, failure reporting or a logged cancel. State is shared through the payListener and
 * purchaseCallback fields of WxPayManager.
 */
package com.pridevel.gamesdk.billing.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import gamesdk.DebugLog;
import gamesdk.PaymentCenterFragment;
import gamesdk.PayFailureReporter;
import gamesdk.ResourceUtils2;
import gamesdk.TipDialogHelper;
import gamesdk.WxPayManager;

public class WxPayActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gamesdk.DebugLog.log("WxPayActivity onCreate");

        // Without an API instance or an intent, nothing is parsed and onResp is never called.
        if (WxPayManager.getInstance().wxApi != null && getIntent() != null) {
            WxPayManager.getInstance().wxApi.handleIntent(getIntent(), WxPayActivity.this);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gamesdk.DebugLog.log("WxPayActivity onNewIntent");

        // Keeps getIntent pointing at the newest intent rather than the one that launched the
        // activity.
        setIntent(intent);

        if (WxPayManager.getInstance().wxApi != null && intent != null) {
            WxPayManager.getInstance().wxApi.handleIntent(intent, WxPayActivity.this);
        }
    }

    @Override
    public final void onReq(BaseReq baseReq) {

    }

    @Override
    public final void onResp(BaseResp baseResp) {
        // Finishing first closes the activity for every response type, including the ones ignored
        // below.
        finish();

        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }

        switch (baseResp.errCode) {
            // Success handling runs only when a payListener is set; its payCallback holds the
            // order being paid.
            case 0:
                gamesdk.DebugLog.log("wx pay success");
                if (WxPayManager.getInstance().payListener != null) {
                    PayFailureReporter listener = WxPayManager.getInstance().payListener;
                    PaymentCenterFragment payment = listener.payCallback;
                    payment.waitingWechatReturn = false;
                    PaymentCenterFragment.reportCreateOrderResult(payment, 1, 0, "wechat-pay-app");
                    Activity activity = listener.payCallback.activity;
                    TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_pay_success"), null);
                    PaymentCenterFragment order = listener.payCallback;
                    // The literal "product" fills the transactionId slot, and amount is cast to
                    // int to match DataManager.purchase.
                    MJAnalytics.purchase(order.tradeOrderNo, "product", order.productId, order.currencyCode, order.quantity, "wechat-pay-app", order.productName, (int) order.amount);
                    WxPayManager manager = WxPayManager.getInstance();
                    MJGCallback.MJGPurchaseCallback purchaseCallback = manager.purchaseCallback;
                    if (purchaseCallback != null) {
                        purchaseCallback.onSuccess();
                    }
                    // Cleared after use, so a later response cannot fire the same success callback
                    // again.
                    manager.purchaseCallback = null;
                    PaymentCenterFragment.closeDialogs(listener.payCallback);
                }

                break;
            // -1 is a WeChat payment error, and the listener reports the failure.
            case -1:
                gamesdk.DebugLog.log("wx pay error: " + baseResp.errStr);
                if (WxPayManager.getInstance().payListener != null) {
                    WxPayManager.getInstance().payListener.reportFailure();
                }

                break;
            // -2 is a user cancel: it is only logged, with no failure report and no purchase
            // callback.
            case -2:
                gamesdk.DebugLog.log("wx pay cancel");
                if (WxPayManager.getInstance().payListener != null) {
                    DebugLog.log("WECHATPAY Cancel");
                }

                break;
            // Any other code is treated like -1 and reported as a failure.
            default:
                gamesdk.DebugLog.log("wx pay unknown error code: " + baseResp.errCode + ", errStr: " + baseResp.errStr);
                if (WxPayManager.getInstance().payListener != null) {
                    WxPayManager.getInstance().payListener.reportFailure();
                }

                break;
        }
    }
}
