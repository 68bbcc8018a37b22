/*
 * Receives the result of an order-creation request made for a PaymentCenterFragment. On failure it
 * shows the code and message in a tip dialog and logs a result event with status 0. On success it
 * logs a status-1 result event and an invoke event, installs an AlipayResultHandler on the
 * WxPayManager singleton, and starts a new thread running PayRunnable with the TradeBean's
 * aliOrderStr. Both paths read selectedPayWayCode and orderNumber from the fragment, so those must
 * be set before the request is sent.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.TradeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class CreateOrderCallback implements HttpCallback {
    public final PaymentCenterFragment orderTask;

    public CreateOrderCallback(PaymentCenterFragment orderTask) {
        this.orderTask = orderTask;
    }

    @Override
    public final void onFailure(int errorCode, String message) {
        // 创建订单请求失败
        StringBuilder messageBuilder = new StringBuilder();

        // The tip text joins the code and the message, so 500 and "busy" become "500: busy".
        messageBuilder.append(errorCode).append(": ").append(message);
        TipDialogHelper.showTipDialog(this.orderTask.activity, messageBuilder.toString(), null);
        long currentTimeMillis = System.currentTimeMillis();

        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        eventValue.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        eventValue.put("status", 0);
        eventValue.put("errorCode", String.valueOf(errorCode));
        eventValue.put("channel", this.orderTask.selectedPayWayCode);
        eventValue.put("gameorder", this.orderTask.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", eventValue);
    }

    @Override
    public final void onSuccess(Object object) {

        // The cast assumes the HTTP layer delivers a TradeBean; any other object throws
        // ClassCastException here.
        TradeBean tradeBean = (TradeBean) object;
        long currentTimeMillis = System.currentTimeMillis();

        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        eventValue.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        eventValue.put("status", 1);
        eventValue.put("channel", this.orderTask.selectedPayWayCode);
        eventValue.put("gameorder", this.orderTask.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", eventValue);
        Map<String, Object> eventValue1 = new HashMap<>();

        eventValue1.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        eventValue1.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        eventValue1.put("channel", this.orderTask.selectedPayWayCode);
        eventValue1.put("gameorder", this.orderTask.orderNumber);
        MJGSDKHelper.analytics("sdk_channel_create_order_invoke", eventValue1);
        WxPayManager wxPayManager = WxPayManager.getInstance();
        String aliOrderStr = tradeBean.getPayWayExtra().getAliOrderStr();
        Activity activity = this.orderTask.activity;

        // The handler is assigned before the thread is started, so it is already in place when
        // PayRunnable begins to run.
        wxPayManager.resultCallback = new AlipayResultHandler(this);
        // Only a weak reference to the activity is handed to the background thread, so that thread
        // does not by itself keep the activity reachable.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        PayRunnable payRunnable = new PayRunnable(wxPayManager, activityWeakReference, aliOrderStr);
        new Thread(payRunnable).start();
        this.orderTask.waitingWechatReturn = false;
    }
}
