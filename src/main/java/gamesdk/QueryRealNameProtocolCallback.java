/*
 * Handles the Retrofit result of a real-name information query and reports it through an
 * HttpCallback. Failing responses with status 400 or more, and timeouts, are retried through
 * ComplianceDomainRequest with the attempt count one higher. A body with code 0 is converted to
 * RealNameInfoBean by serializing the data to JSON and parsing it again.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.RealNameInfoBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QueryRealNameProtocolCallback implements Callback<HttpResponse> {
    
    /**
     * Attempt number of this request; each retry passes it plus one, so attempt 2 retries as 3.
     */
    public final int retryCount;
    public final HttpCallback callback;

    public QueryRealNameProtocolCallback(int retryCount, HttpCallback callback) {
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("QueryRealNameProtocolResponse raw: "))) {
            // A status of 400 or above goes to another attempt. Lower statuses that still fail the
            // check are reported as -10001.
            if (response.code() >= 400) {
                ComplianceDomainRequest.sendComplianceRequest(retryCount + 1, callback);
            } else {
                callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        if (response.body() != null) {
            int code = ((HttpResponse) response.body()).getCode();
            DebugLog.log("QueryRealNameProtocolResponse code: " + code);
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
                Gson gson = new Gson();
                RealNameInfoBean bean = null;
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    // callback.onSuccess is inside the try, so an exception thrown by the callback
                    // itself is also reported as an interface failure.
                    bean = gson.fromJson(gson.toJson(data), RealNameInfoBean.class);
                    DebugLog.log("RealNameInfoBean: " + gson.toJson(bean));
                    callback.onSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "查询实名信息");
                }
            } else {
                // Nonzero server codes are passed on with the server's own message.
                LogUtils2.logErrorCode("QueryRealNameProtocolResponse error: code = ", code, " message = ", msg);
                callback.onFailure(code, msg);
            }
        } else {
            // An empty body with a passing status counts as an interface failure, not a network
            // error.
            HttpFailureHelper.notifyInterfaceFailure(callback, "查询实名信息");
        }
    }

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("QueryRealNameProtocolResponse error: "));
        // A timeout is detected by exception type or by a message containing "timeout", and is
        // retried like a 4xx or 5xx response.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            ComplianceDomainRequest.sendComplianceRequest(retryCount + 1, callback);
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "查询实名信息");
            DebugLog.log("Unknown exception");
        }
    }
}
