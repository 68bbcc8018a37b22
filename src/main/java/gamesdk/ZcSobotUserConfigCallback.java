/*
 * Handles the Retrofit result of the customer-service user config request. Timeouts and HTTP
 * statuses of 400 or above retry by calling EnvUrlRequest.request with the retry count plus one,
 * the activity and the callback. A code-0 body with data becomes a ZcSobotUserBean through a Gson
 * round trip and goes to onSuccess. A nonzero code goes to onFailure unchanged, and several
 * failure paths also log a runtime-error analytics event.
 */
package gamesdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.ZcSobotUserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取客服配置接口回调
 */
public final class ZcSobotUserConfigCallback implements Callback {
    public final int retryCount;
    public final HttpCallback callback;
    public final Activity activity;

    public ZcSobotUserConfigCallback(int retryCount, Activity activity, HttpCallback callback) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("ZcSobotUserConfigProtocolResponse error: ");
        ErrorLogHelper.logError(t, sb);
        // The timeout test comes before IOException because SocketTimeoutException extends
        // IOException. The timeout path neither notifies the callback nor logs analytics itself.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            EnvUrlRequest.request(this.retryCount + 1, this.activity, this.callback);
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            // Only unexpected throwables, not IOExceptions, send the runtime-error event, carrying
            // the throwable's message.
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "获取客服配置");
            DebugLog.log("Unknown exception");

            Map<String, Object> params = new HashMap<>();
            params.put("errorMsg", t.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_zc_user_config_protocol_failed", params);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append("ZcSobotUserConfigProtocolResponse raw: ");
        boolean success = ResponseLogUtils.checkSuccess(response, sb);
        if (!success) {
            // Statuses of 400 and above retry. Other unsuccessful responses fail with -10001 and
            // log the HTTP status as errorCode.
            if (response.code() >= 400) {
                EnvUrlRequest.request(this.retryCount + 1, this.activity, this.callback);
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");

                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", String.valueOf(response.code()));
                MJGSDKHelper.analytics("sdk_runtime_error_zc_user_config_protocol_failed", params);
            }
            return;
        }
        // A missing body reports its own code, -10002, instead of the interface-failure helper
        // used for the other bad-body cases.
        if (response.body() == null) {
            this.callback.onFailure(-10002, "获取客服配置失败，请稍后重试");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        DebugLog.log("ZcSobotUserConfigProtocolResponse code: " + code);
        String message = ((HttpResponse) response.body()).getMsg();
        if (code == 0) {
            Object data = ((HttpResponse) response.body()).getData();
            // Code 0 with null data is an interface failure, and no analytics event is logged for
            // it.
            if (data == null) {
                HttpFailureHelper.notifyInterfaceFailure(this.callback, "获取客服配置");
                return;
            }
            DebugLog.log("ZcSobotUserConfigProtocolResponse data: " + data);
            Gson gson = new Gson();
            // Writing the data back to JSON and reading it as the bean gives a typed result. A
            // parse failure reports an interface failure and logs the exception message.
            try {
                String json = gson.toJson(data);
                ZcSobotUserBean userConfig = gson.fromJson(json, ZcSobotUserBean.class);
                DebugLog.log("ZcSobotUserBean: " + gson.toJson(userConfig));
                this.callback.onSuccess(userConfig);
            } catch (Exception e) {
                e.printStackTrace();
                HttpFailureHelper.notifyInterfaceFailure(this.callback, "获取客服配置");

                Map<String, Object> params = new HashMap<>();
                params.put("errorMsg", e.getMessage());
                MJGSDKHelper.analytics("sdk_runtime_error_zc_user_config_protocol_failed", params);
            }
        } else {
            // Server error codes and messages reach the callback as they are, with no analytics
            // event.
            LogUtils2.logErrorCode("ZcSobotUserConfigProtocolResponse error: code = ", code, " message = ", message);
            this.callback.onFailure(code, message);
        }
    }
}
