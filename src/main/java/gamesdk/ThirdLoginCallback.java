/*
 * Retrofit callback for a third-party channel login request. Timeouts and HTTP status 400 or above
 * re-issue ThirdLoginRequests.thirdLogin with retryCount plus one and the same channel, token,
 * type and callback; this class only increments and forwards the count. Other network errors
 * report -10001 with a network error message, and any other failure is reported as a generic
 * "渠道登录" interface failure. A successful body with code 0 passes its data to onSuccess as a Gson
 * JSON string. Code 11030 passes the data's "phone" value as the message, and any other non-zero
 * code passes the server message.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ThirdLoginCallback implements Callback {
    /**
     * Number of the attempt that produced this response; a retry uses this value plus one.
     */
    public final int retryCount;
    public final String loginChannel;
    public final String loginToken;
    public final int loginType;
    public final HttpCallback callback;

    public ThirdLoginCallback(int retryCount, String channelCode, String playToken, int loginType, HttpCallback callback) {
        this.retryCount = retryCount;
        this.loginChannel = channelCode;
        this.loginToken = playToken;
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("ThirdLoginRequest error: "));
        // The timeout check must come before the IOException branch, because
        // SocketTimeoutException is an IOException and would otherwise be reported as a plain
        // network error.
        if ((t instanceof SocketTimeoutException)
                || (t.getMessage() != null && t.getMessage().contains("timeout"))
        ) {
            ThirdLoginRequests.thirdLogin(this.retryCount + 1, this.loginChannel, this.loginToken, this.loginType, this.callback);
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
            DebugLog.log("Unknown exception");
        }
    }


    @Override
    public final void onResponse(Call call, Response response) {
        DebugLog.log("ThirdLoginRequest raw: " + response.raw());
        DebugLog.log("ThirdLoginRequest response: " + new Gson().toJson(response.body()));
        if (!response.isSuccessful()) {
            // Error statuses of 400 or above are retried; a non-successful status below 400 is
            // reported as a network error with code -10001.
            if (response.code() >= 400) {
                ThirdLoginRequests.thirdLogin(this.retryCount + 1, this.loginChannel, this.loginToken, this.loginType, this.callback);
                return;
            }
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
        } else {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code != 0) {
                LogUtils2.logErrorCode("ThirdLoginRequest error: code = ", code, " message = ", msg);
                // For 11030, the message given to the callback is the "phone" value from the data,
                // or "" when the key is missing; a failure to serialize the data falls back to the
                // generic interface failure.
                if (code == 11030) {  // This error carries a phone number in its data
                    Object data = ((HttpResponse) response.body()).getData();
                    try {
                        Gson gson = new Gson();
                        String maskedPhone = new JSONObject(gson.toJson(data)).optString("phone");
                        this.callback.onFailure(code, maskedPhone);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
                        return;
                    }
                }
                this.callback.onFailure(code, msg);
            } else {
                // The data object is serialized back to a JSON string, so onSuccess always
                // receives a String, even when the data is null.
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    this.callback.onSuccess(json);
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.getMessage());
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
                }
            }
        }
    }
}
