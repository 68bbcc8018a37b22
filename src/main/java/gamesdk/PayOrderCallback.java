/*
 * Handles the server's create-order response for a payment center. On success it logs a result
 * event, builds a WeChat PayReq from the TradeBean's pay-way extras, sends it through the shared
 * WxPayManager API and flags the owner as waiting for WeChat. On failure it shows a tip dialog and
 * logs the error code. Both paths report the time since MJAnalytics.getKeyTime(1) and the stage
 * time since getKeyTime(2), tagged with the selected pay way and order number.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.TradeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public final class PayOrderCallback implements HttpCallback
{
    public final PaymentCenterFragment owner;

    public PayOrderCallback(PaymentCenterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response)
    {
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", endTime - MJAnalytics.getKeyTime(1));
        map.put("stage_time", endTime - MJAnalytics.getKeyTime(2));
        map.put("status", 1);
        map.put("channel", owner.selectedPayWayCode);
        map.put("gameorder", owner.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", map);
        // onSuccess expects response to be a TradeBean; any other type throws ClassCastException
        // here.
        TradeBean tradeBean = (TradeBean) response;
        String appId = tradeBean.getPayWayExtra().getAppid();
        WxPayManager payManager = WxPayManager.getInstance();
        // A new IWXAPI is created and registered with the order's appid on every successful order,
        // replacing any earlier one on the singleton.
        payManager.wxApi = WXAPIFactory.createWXAPI(owner.activity, null);
        payManager.wxApi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = tradeBean.getPayWayExtra().getPartnerId();
        request.prepayId = tradeBean.getPayWayExtra().getPrepayId();
        request.packageValue = tradeBean.getPayWayExtra().getPackageVal();
        request.nonceStr = tradeBean.getPayWayExtra().getNonceStr();
        request.timeStamp = tradeBean.getPayWayExtra().getTimestamp();
        request.sign = tradeBean.getPayWayExtra().getSign();
        WxPayManager.getInstance().wxApi.sendReq(request);
        owner.waitingWechatReturn = true;

        // A fresh map keeps the status field out of the invoke event. endTime is reused, so both
        // events report the same timings.
        map = new HashMap<>();
        map.put("time", endTime - MJAnalytics.getKeyTime(1));
        map.put("stage_time", endTime - MJAnalytics.getKeyTime(2));
        map.put("channel", owner.selectedPayWayCode);
        map.put("gameorder", owner.orderNumber);
        MJGSDKHelper.analytics("sdk_channel_create_order_invoke", map);
    }

    @Override
    public void onFailure(int httpCode, String errMsg)
    {
        TipDialogHelper.showTipDialog(owner.activity, httpCode + ": " + errMsg, null);
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", endTime - MJAnalytics.getKeyTime(1));
        map.put("stage_time", endTime - MJAnalytics.getKeyTime(2));
        map.put("status", 0);
        // The HTTP code is logged as a string, while the dialog shows it as "code: message".
        map.put("errorCode", String.valueOf(httpCode));
        map.put("channel", owner.selectedPayWayCode);
        map.put("gameorder", owner.orderNumber);
        MJGSDKHelper.analytics("sdk_client_create_payorder_result", map);
    }
}
