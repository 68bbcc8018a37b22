/*
 * Receives the server's answer to a payment-order request made from the payment center fragment.
 * Each outcome is reported to analytics with the chosen pay-way code, the game order number and
 * times measured from key timestamps 1 and 2. On failure, the code and message are shown in a tip
 * dialog. On success, the result and a channel-invoke event are logged, a result listener is
 * registered on the pay manager singleton, and the payment starts on a new thread using the order
 * string from the trade's pay-way extra.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.TradeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CreateOrderCallback2 implements HttpCallback {
    public final PaymentCenterFragment orderState;

    public CreateOrderCallback2(PaymentCenterFragment paymentCenterFragment) {
        this.orderState = paymentCenterFragment;
    }

    @Override
    public final void onFailure(int i, String str) {
        TipDialogHelper.showTipDialog(this.orderState.activity, (i + ": " + str), null);
        long currentTimeMillis = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        // time is measured from key timestamp 1 and stage_time from key timestamp 2. For example,
        // key time 1 at 1000 ms and now at 4500 ms gives a time of 3500.
        hashMap.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap.put("stage_time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(2)));
        hashMap.put("status", 0);
        hashMap.put("errorCode", String.valueOf(i));
        hashMap.put("channel", this.orderState.selectedPayWayCode);
        hashMap.put("gameorder", this.orderState.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", hashMap);
    }

    @Override
    public final void onSuccess(Object obj) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap.put("stage_time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(2)));
        hashMap.put("status", 1);
        hashMap.put("channel", this.orderState.selectedPayWayCode);
        hashMap.put("gameorder", this.orderState.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", hashMap);
        // The success payload is cast to TradeBean, so any other object type throws
        // ClassCastException here.
        TradeBean tradeBean = (TradeBean) obj;
        HashMap hashMap2 = new HashMap();
        hashMap2.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap2.put("stage_time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(2)));
        hashMap2.put("channel", this.orderState.selectedPayWayCode);
        hashMap2.put("gameorder", this.orderState.orderNumber);
        MJGSDKHelper.analytics("sdk_channel_create_order_invoke", hashMap2);
        WxPayManager aliPayHelper = WxPayManager.getInstance();
        String aliOrderStr = tradeBean.getPayWayExtra().getAliOrderStr();
        Activity activity = this.orderState.activity;
        // The listener is assigned before the thread starts, so it is already in place when the
        // payment task runs.
        aliPayHelper.resultCallback = new PayResultListener(this);
        // Only a weak reference is handed to the task, so the background payment does not keep the
        // activity alive.
        WeakReference<Activity> activityReference = new WeakReference<>(activity);
        // The payment itself runs on a background thread
        PayRunnable aliPayTask = new PayRunnable(aliPayHelper, activityReference, aliOrderStr);
        new Thread(aliPayTask).start();
        this.orderState.waitingWechatReturn = false;
    }
}
