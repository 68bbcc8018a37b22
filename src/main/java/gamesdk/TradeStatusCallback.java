/*
 * Handles the Retrofit result of an order-status query and reports it to an HttpCallback. Timeouts
 * and HTTP statuses of 400 or above retry through TradeQueryHelper with the retry count plus one.
 * Other transport failures end in a network error. A code-0 body with data is converted through
 * Gson into a TradeStatusBean for onSuccess, and any other code goes to onFailure with the
 * server's code and message.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.TradeStatusBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询订单状态接口回调
 */
public final class TradeStatusCallback implements Callback {
    public final HttpCallback callback;
    public final int retryCount;
    public final String orderId;
    public final String tradeId;

    public TradeStatusCallback(int retryCount, String orderId, String tradeId, HttpCallback callback) {
        this.retryCount = retryCount;
        this.orderId = orderId;
        this.tradeId = tradeId;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("queryTradeStatus error: ");
        ErrorLogHelper.logError(t, sb);
        String logMsg;
        // A timeout is recognized by its type or by a message containing "timeout". This test
        // comes before the IOException branch because SocketTimeoutException is itself an
        // IOException.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            TradeQueryHelper.requestTrade(this.retryCount + 1, this.orderId, this.tradeId, this.callback);
            logMsg = "Request time out";
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            logMsg = "Network exception";
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "查询订单状态");
            logMsg = "Unknown exception";
        }
        DebugLog.log(logMsg);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append("queryTradeStatus raw: ");
        boolean success = ResponseLogUtils.checkSuccess(response, sb);
        if (!success) {
            // 4xx and 5xx statuses retry; any other unsuccessful result ends with network error
            // -10001.
            if (response.code() >= 400) {
                TradeQueryHelper.requestTrade(this.retryCount + 1, this.orderId, this.tradeId, this.callback);
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "查询订单状态");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        DebugLog.log("queryTradeStatus code: " + code);
        String message = ((HttpResponse) response.body()).getMsg();
        if (code == 0) {
            Object data = ((HttpResponse) response.body()).getData();
            // Code 0 without data counts as an interface failure, not a success.
            if (data == null) {
                HttpFailureHelper.notifyInterfaceFailure(this.callback, "查询订单状态");
                return;
            }
            DebugLog.log("queryTradeStatus data: " + data);
            // The data arrives as a generic object, so it is written back to JSON and read again
            // to get a typed bean. A mismatch is caught and reported as an interface failure.
            Gson gson = new Gson();
            try {
                String json = gson.toJson(data);
                TradeStatusBean tradeStatus = gson.fromJson(json, TradeStatusBean.class);
                DebugLog.log("tradeStatusBean: " + gson.toJson(tradeStatus));
                this.callback.onSuccess(tradeStatus);
            } catch (Exception e) {
                e.printStackTrace();
                HttpFailureHelper.notifyInterfaceFailure(this.callback, "查询订单状态");
            }
        } else {
            LogUtils2.logErrorCode("queryTradeStatus error: code = ", code, " message = ", message);
            this.callback.onFailure(code, message);
        }
    }
}
