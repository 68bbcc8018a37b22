/*
 * Handles the response to a cashier-configuration request for a purchase, either retrying it,
 * failing through the HttpCallback, or delivering a filtered pay-way list. Timeouts and HTTP
 * statuses of 400 or above call PurchaseRequestHelper.requestPurchase again with retryCount + 1
 * and the same order fields. Other transport failures and unusable bodies go to
 * callback.onFailure. A successful result is stored in SessionHolder.session.cashierList before
 * callback.onSuccess is invoked.
 */
package gamesdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.CashierListBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CashierConfigCallback
implements Callback<HttpResponse> {
    /**
     * Attempt count for this request; each retry passes it on incremented by one.
     */
    public final int retryCount;
    /**
     * Passed through unchanged on retry, so the next attempt carries the same time as this one.
     */
    public final long requestTime;
    public final String channel;
    public final String tag;
    public final String orderId;
    public final int payType;
    public final HttpCallback callback;

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable tr) {
        ErrorLogHelper.logError(tr, new StringBuilder("CashierConfigRequest error: "));
        // timeouts are retried with the next attempt count
        if (tr instanceof SocketTimeoutException || tr.getMessage() != null && tr.getMessage().contains("timeout")) {
            PurchaseRequestHelper.requestPurchase(this.retryCount + 1, this.requestTime, this.channel, this.tag, this.orderId, this.payType, this.callback);
        } else if (tr instanceof IOException) {
            this.callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u83b7\u53d6\u6536\u94f6\u53f0\u914d\u7f6e");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("CashierConfigResponse raw: "))) {
            // An unsuccessful status below 400 ends with -10001 instead of a retry, and the return
            // skips body handling.
            if (response.code() >= 400) {
                PurchaseRequestHelper.requestPurchase(this.retryCount + 1, this.requestTime, this.channel, this.tag, this.orderId, this.payType, this.callback);
            } else {
                this.callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
            return;
        }
        if (response.body() != null) {
            int code = ((HttpResponse)response.body()).getCode();
            DebugLog.log("CashierConfigResponse code: " + code);
            String msg = ((HttpResponse)response.body()).getMsg();
            if (code != 0) {
                LogUtils2.logErrorCode("CashierConfigRequest error: code = ", code, " message = ", msg);
                // A nonzero business code is passed to the caller unchanged, together with the
                // server's message.
                this.callback.onFailure(code, msg);
            } else {
                Object dataObject = ((HttpResponse)response.body()).getData();
                if (dataObject != null) {
                    DebugLog.log("CashierConfigResponse data: " + dataObject);
                    Gson gson = new Gson();
                    // Serialising and re-parsing converts the generic data object into a
                    // CashierListBean.
                    CashierListBean cashierListBean = (CashierListBean)gson.fromJson(gson.toJson(dataObject), CashierListBean.class);
                    DebugLog.log("cashierListBean: " + gson.toJson(cashierListBean));
                    if (cashierListBean != null && cashierListBean.getPayWayList() != null) {
                        // keep only the supported pay ways
                        for (int i = cashierListBean.getPayWayList().size() - 1; i >= 0; --i) {
                            CashierListBean.PayWayBean payWayBean = (CashierListBean.PayWayBean)cashierListBean.getPayWayList().get(i);
                            if (TextUtils.equals(payWayBean.getPayWayCode(), "alipay-app") || TextUtils.equals(payWayBean.getPayWayCode(), "wechat-pay-app") || TextUtils.equals(payWayBean.getPayWayCode(), "alipay-app-hb")) continue;
                            cashierListBean.getPayWayList().remove(i);
                        }
                        // Stored before onSuccess so code run from the callback sees the filtered
                        // list; a list that filtering leaves empty is still delivered as success.
                        SessionHolder.session.cashierList = cashierListBean;
                        this.callback.onSuccess(cashierListBean);
                    } else {
                        // A null bean, null list, null data or null body all report the same
                        // interface failure.
                        HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u83b7\u53d6\u6536\u94f6\u53f0\u914d\u7f6e");
                    }
                } else {
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u83b7\u53d6\u6536\u94f6\u53f0\u914d\u7f6e");
                }
            }
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u83b7\u53d6\u6536\u94f6\u53f0\u914d\u7f6e");
        }
    }

    public CashierConfigCallback(int retryCount, long requestTime, String channel, String tag, String orderId, int payType, HttpCallback callback) {
        this.retryCount = retryCount;
        this.requestTime = requestTime;
        this.channel = channel;
        this.tag = tag;
        this.orderId = orderId;
        this.payType = payType;
        this.callback = callback;
    }
}
