/*
 * Handles the response of the scheme request. Timeouts and HTTP errors of 400 and up call
 * SchemeRequest.fetchScheme again with retryCount plus one. Every other outcome ends at the
 * caller's callback. A successful body with code 0 is converted to a WechatSchemeBean and passed
 * to onSuccess.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.WechatSchemeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取微信Scheme回调
 */
public final class WechatSchemeCallback2 implements Callback<HttpResponse> {

    public final int retryCount;

    public final String apiPath;

    public final HttpCallback callback;

    public WechatSchemeCallback2(int retryCount, String apiPath, HttpCallback callback) {
        this.retryCount = retryCount;
        this.apiPath = apiPath;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("GetWechatSchemeRequest error: "));
        // The timeout test must come before the IOException test because SocketTimeoutException is
        // an IOException. Any error whose message contains timeout also counts.
        if (t instanceof SocketTimeoutException || t.getMessage() != null && t.getMessage().contains("timeout")) {
            SchemeRequest.fetchScheme(retryCount + 1, apiPath, callback);
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            DebugLog.log("Network exception");
        } else {
            // Errors that are not IO errors go to the shared interface-failure helper.
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u83b7\u53d6Scheme");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("GetWechatSchemeResponse raw: "))) {
            // Status 400 and up retries. A non-2xx status below 400, such as 304, fails at once
            // with -10001.
            if (response.code() >= 400) {
                SchemeRequest.fetchScheme(retryCount + 1, apiPath, callback);
            } else {
                callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
        } else if (response.body() == null) {
            callback.onFailure(-10002, "\u83b7\u53d6Scheme\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        } else {
            int code = response.body().getCode();
            String msg = response.body().getMsg();
            if (code == 0) {
                Object data = response.body().getData();
                Gson gson = new Gson();
                try {
                    // data is an untyped Object, so it is written back to JSON and read again as
                    // WechatSchemeBean. A mismatch lands in the catch.
                    WechatSchemeBean schemeBean = gson.fromJson(gson.toJson(data), WechatSchemeBean.class);
                    DebugLog.log(new StringBuilder().append("WechatSchemeBean: ").append(gson.toJson(schemeBean)).toString());
                    callback.onSuccess(schemeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "\u83b7\u53d6Scheme");
                }
            } else {
                // A nonzero server code and its message go to the callback unchanged.
                LogUtils2.logErrorCode("GetWechatSchemeRequest error: code = ", code, " message = ", msg);
                callback.onFailure(code, msg);
            }
        }
    }
}
