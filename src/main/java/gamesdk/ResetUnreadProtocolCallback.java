package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for resetting the unread protocol state. Retries go back through EnvUrlRequester with
 * retryCount + 1.
 */
public final class ResetUnreadProtocolCallback implements Callback<HttpResponse> {
    public final Activity activity;
    public final int retryCount;
    public final HttpCallback callback;

    public ResetUnreadProtocolCallback(int i, Activity activity, HttpCallback httpCallback) {
        this.activity = activity;
        this.retryCount = i;
        this.callback = httpCallback;
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("ResetUnreadProtocol raw: "))) {
            // Status 400 and above retries. Lower rejected statuses fail with -10001 and send the
            // status code to analytics as errorCode.
            if (response.code() >= 400) {
                EnvUrlRequester.requestWithEnvFallback(this.retryCount + 1, this.activity, this.callback);
                return;
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", String.valueOf(response.code()));
                MJGSDKHelper.analytics("sdk_runtime_error_reset_unread_protocol_failed", hashMap);
                return;
            }
        }
        if (response.body() != null) {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            DebugLog.log("ResetUnreadProtocol code: " + code);
            if (code == 0) {
                DebugLog.log("ResetUnreadProtocol success");
                // Success carries no payload, so onSuccess receives null.
                this.callback.onSuccess(null);
                return;
            } else {
                LogUtils2.logErrorCode("ResetUnreadProtocol error: code = ", code, " message = ", msg);
                this.callback.onFailure(code, msg);
                return;
            }
        }
        // This is reached only when the reply passed checkSuccess but had no body.
        HttpFailureHelper.notifyInterfaceFailure(this.callback, "重置未读状态");
    }

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("ResetUnreadProtocol error: "));
        // Timeouts retry without logging. This check precedes the IOException branch because
        // SocketTimeoutException is an IOException.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            EnvUrlRequester.requestWithEnvFallback(this.retryCount + 1, this.activity, this.callback);
            return;
        }
        if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "重置未读状态");
            DebugLog.log("Unknown exception");
            HashMap<String, Object> hashMap = new HashMap<>();
            // Unknown exceptions also go to analytics. errorMsg is null when the throwable has no
            // message.
            hashMap.put("errorMsg", t.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_reset_unread_protocol_failed", hashMap);
        }
    }
}
