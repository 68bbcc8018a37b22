/*
 * Reports a failed payment by showing the localized pay-failed tip on the payment fragment's
 * activity. It then sends a create-order result for wechat-pay-app with the values 0 and 1.
 */
package gamesdk;

public final class PayFailureReporter {
    public final PaymentCenterFragment payCallback;

    public PayFailureReporter(PaymentCenterFragment payCallback) {
        this.payCallback = payCallback;
    }

    public final void reportFailure() {
        String tip = ResourceUtils2.getStringByName(payCallback.activity, "pridevel_gamesdk_pay_failed");
        TipDialogHelper.showTipDialog(payCallback.activity, tip, null);
        PaymentCenterFragment.reportCreateOrderResult(payCallback, 0, 1, "wechat-pay-app");
    }
}
