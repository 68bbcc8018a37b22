/*
 * Handles the response of a revoke-deletion request, passing the decoded UserBean or an error to
 * an HttpCallback. Timeouts and HTTP statuses of 400 or above call
 * UserDomainRequestHelper.requestUserDomain with retryCount + 1 and the same callback; other
 * errors end the flow.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteRevokeCallback
implements Callback<HttpResponse> {
    public final int retryCount;
    public final HttpCallback callback;

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable tr) {
        ErrorLogHelper.logError(tr, new StringBuilder("DeleteRevokeRequest error: "));
        // timeouts are retried with the next attempt count
        if (tr instanceof SocketTimeoutException || tr.getMessage() != null && tr.getMessage().contains("timeout")) {
            UserDomainRequestHelper.requestUserDomain(this.retryCount + 1, this.callback);
        } else if (tr instanceof IOException) {
            this.callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u64a4\u9500\u6ce8\u9500");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("DeleteRevokeResponse raw: "))) {
            // An unsuccessful status below 400 ends with -10001, and the return keeps body parsing
            // from running.
            if (response.code() >= 400) {
                UserDomainRequestHelper.requestUserDomain(this.retryCount + 1, this.callback);
            } else {
                this.callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
            return;
        }
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u64a4\u9500\u6ce8\u9500");
            return;
        }
        int code = ((HttpResponse)response.body()).getCode();
        String msg = ((HttpResponse)response.body()).getMsg();
        // A nonzero code from the body is forwarded unchanged with its message.
        if (code != 0) {
            LogUtils2.logErrorCode("DeleteRevokeRequest error: code = ", code, " message = ", msg);
            this.callback.onFailure(code, msg);
            return;
        }
        Object dataObject = ((HttpResponse)response.body()).getData();
        Gson gson = new Gson();
        try {
            // Gson turns a null data field into "null" and back into null, so onSuccess can
            // receive null; a conversion error reports the interface failure instead.
            UserBean deleteAccountBean = (UserBean)gson.fromJson(gson.toJson(dataObject), UserBean.class);
            DebugLog.log("DeleteAccountBean: " + gson.toJson(deleteAccountBean));
            this.callback.onSuccess(deleteAccountBean);
        }
        catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "\u64a4\u9500\u6ce8\u9500");
        }
    }

    public DeleteRevokeCallback(int retryCount, HttpCallback callback) {
        this.retryCount = retryCount;
        this.callback = callback;
    }
}
