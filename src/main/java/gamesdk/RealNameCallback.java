/*
 * Retrofit callback for the real-name verification request that keeps retryCount and authInfo, so
 * a retry resends the same data. Timeouts and failed HTTP statuses of 400 or more call
 * ComplianceAuthRequest.requestComplianceAuth with retryCount plus one. Other IOExceptions and
 * failed statuses below 400 report -10001. A body with code 0 becomes a RealNameBean for
 * onSuccess, and any other code is passed on as a failure.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.RealNameBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RealNameCallback implements Callback {
    public final int retryCount;
    public final String authInfo;
    public final HttpCallback callback;

    public RealNameCallback(int retryCount, String authInfo, HttpCallback callback) {
        this.retryCount = retryCount;
        this.authInfo = authInfo;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("RealNameRequest error: "));
        // Both a SocketTimeoutException and any throwable whose message contains "timeout" count
        // as a timeout and are retried.
        if (t instanceof SocketTimeoutException
                || t.getMessage() != null && t.getMessage().contains("timeout")) {
            ComplianceAuthRequest.requestComplianceAuth(this.retryCount + 1, this.authInfo, this.callback);
            DebugLog.log("Request time out");
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "实名认证");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("RealNameResponse raw: "))) {
            if (response.code() >= 400) {
                ComplianceAuthRequest.requestComplianceAuth(this.retryCount + 1, this.authInfo, this.callback);
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        if (response.body() == null) {
            // An empty body gives the fixed code -10002 directly rather than going through
            // HttpFailureHelper.
            this.callback.onFailure(-10002, "实名认证失败，请稍后重试");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        String message = ((HttpResponse) response.body()).getMsg();

        switch (code) {
            case 0:
                Object data = ((HttpResponse) response.body()).getData();
                Gson gson = new Gson();
                try {
                    // The data is serialized and parsed again as RealNameBean. A conversion
                    // exception is turned into an interface failure through HttpFailureHelper
                    // instead of escaping the callback.
                    String json = gson.toJson(data);
                    RealNameBean realNameBean = gson.fromJson(json, RealNameBean.class);

                    DebugLog.log("RealNameBean: " + gson.toJson(realNameBean));
                    this.callback.onSuccess(realNameBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "实名认证");
                }
                break;
            default:
                LogUtils2.logErrorCode("RealNameRequest error: code = ", code, " message = ", message);
                this.callback.onFailure(code, message);
                break;
        }
    }
}
