package gamesdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UnReadBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the unread-message check. Every retry passes retryCount + 1 to
 * EnvRequestHelper, which decides whether another attempt is made.
 */
public final class CheckUnreadCallback implements Callback {

    public final Activity activity;
    public final int retryCount;
    public final HttpCallback callback;

    public CheckUnreadCallback(int retryCount, Activity activity, HttpCallback callback) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("CheckUnreadProtocol raw: "))) {
            // 状态码异常时带递增次数重试
            if (response.code() >= 400) {
                EnvRequestHelper.requestWithFallback(retryCount + 1, activity, callback);
            } else {
                callback.onFailure(-10001, "网络错误，请检查网络设置");
                // 上报错误
                HashMap<String, Object> params = new HashMap<>();
                params.put("errorCode", String.valueOf(response.code()));
                MJGSDKHelper.analytics("sdk_runtime_error_check_unread_protocol_failed", params);
            }
            return;
        }
        // A successful response with no body is reported as -10002.
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(callback, "检查未读消息");
            return;
        }

        int code = ((HttpResponse) response.body()).getCode();
        String message = ((HttpResponse) response.body()).getMsg();
        DebugLog.log("CheckUnreadProtocol code: " + code);
        if (code == 0) {
            Object o = ((HttpResponse) response.body()).getData();
            try {
                // The data arrives as a generic object, so it is serialized back to JSON and then
                // parsed into UnReadBean.
                Gson gson = new Gson();
                String dataStr = gson.toJson(o);
                DebugLog.log("CheckUnreadProtocol data: " + dataStr);
                UnReadBean bean = gson.fromJson(dataStr, UnReadBean.class);
                DebugLog.log("UnReadBean: " + gson.toJson(bean));

                callback.onSuccess(bean);
            } catch (Exception e) {
                e.printStackTrace();
                // 解析异常，通知${interface}失败
                HttpFailureHelper.notifyInterfaceFailure(callback, "检查未读消息");
                // 上报运行时异常
                HashMap<String, Object> params = new HashMap<>();
                params.put("errorMsg", e.getMessage());
                MJGSDKHelper.analytics("sdk_runtime_error_check_unread_protocol_failed", params);
            }
        } else {
            LogUtils2.logErrorCode("CheckUnreadProtocol error: code = ", code, " message = ", message);
            callback.onFailure(code, message);
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        ErrorLogHelper.logError(throwable, new StringBuilder("CheckUnreadProtocol error: "));

        // 超时则带递增次数重试
        if (throwable instanceof SocketTimeoutException ||
                (throwable.getMessage() != null && throwable.getMessage().contains("timeout"))) {
            EnvRequestHelper.requestWithFallback(retryCount + 1, activity, callback);
        } else if (throwable instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "检查未读消息");
            DebugLog.log("Unknown exception");
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", throwable.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_check_unread_protocol_failed", params);
        }
    }
}
