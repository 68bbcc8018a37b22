/*
 * Retrofit callback for the create-payment-order request. Both paths first dismiss the loading
 * dialog if it is showing, then finish through the caller's HttpCallback. The caller gets
 * onSuccess with a TradeBean when the body has code 0 and data that converts. Other server codes
 * go to onFailure with the server's code and message, and the remaining cases end in a network or
 * interface failure. No outcome here resends the request.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.TradeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// TradeCreateCallback.java - 交易创建回调
/**
 * 交易创建回调类
 * 实现retrofit2的Callback接口用于处理创建支付订单请求后的回调
 * 主要功能：
 * 1. 隐藏加载对话框
 * 2. 处理网络请求成功和失败情况
 * 3. 解析服务器返回的交易信息
 * 4. 根据响应结果调用相应的回调方法
 */
public final class TradeCreateCallback implements Callback {
    // 加载对话框，用于显示请求状态
    public final LoadingDialog2 loadingDialog;
    // 支付回调，用于将结果传递给上层
    public final HttpCallback callback;

    /**
     * 构造函数
     * @param loadingDialog 加载对话框
     * @param callback 支付回调
     */
    public TradeCreateCallback(LoadingDialog2 loadingDialog, HttpCallback callback) {
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ErrorLogHelper.logError(t, new StringBuilder("tradeCreate error: "));
        String logMessage;
        // Timeouts and other IO errors give the same -10001 network message, and only the log text
        // differs.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            logMessage = "Request time out";
            callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else if (t instanceof IOException) {
            logMessage = "Network exception";
            callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else {
            logMessage = "Unknown exception";
            HttpFailureHelper.notifyInterfaceFailure(callback, "创建支付订单");
        }
        DebugLog.log(logMessage);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String apiFunctionName = "tradeCreate";
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        StringBuilder logPrefix = new StringBuilder();
        logPrefix.append(apiFunctionName).append(" raw: ");
        // If checkSuccess rejects the response, the result is -10001. A null body gives -10002.
        if (!ResponseLogUtils.checkSuccess(response, logPrefix)) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(callback, "创建支付订单");
            return;
        }

        HttpResponse httpResponse = (HttpResponse) response.body();
        int code = httpResponse.getCode();
        DebugLog.log("tradeCreate code: " + code);
        String message = httpResponse.getMsg();
        HttpCallback callback = this.callback;
        if (code == 0) {
            Object data = httpResponse.getData();
            // A code of 0 with null data is treated as an interface failure, not as a success.
            if (data == null) {
                HttpFailureHelper.notifyInterfaceFailure(callback, "创建支付订单");
            } else {
                DebugLog.log("tradeCreate data: " + data);
                Gson gson = new Gson();
                // Data is written to JSON and parsed back as a TradeBean. A conversion error is
                // caught and reported as an interface failure.
                try {
                    String dataJson = gson.toJson(data);
                    TradeBean tradeBean = gson.fromJson(dataJson, TradeBean.class);
                    DebugLog.log("tradeBean: " + gson.toJson(tradeBean));
                    callback.onSuccess(tradeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "创建支付订单");
                }
            }
        } else {
            // Non-zero codes pass the server's code and message to the caller unchanged.
            LogUtils2.logErrorCode("tradeCreate error: code = ", code, " message = ", message);
            callback.onFailure(code, message);
        }
    }
}
