/*
 * Retrofit callback for the account-cancellation request that carries the original arguments, so a
 * retry resends them unchanged. Timeouts and failed HTTP statuses of 400 or more call
 * AccountCancelRequest.requestAccountCancel again with retryCount plus one. Other IOExceptions and
 * failed statuses below 400 report -10001 to the HttpCallback. A body with code 0 has its data
 * converted to a DeleteAccountBean for onSuccess, and any other code is passed on as a failure
 * with the server message.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.DeleteAccountBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteAccountCallback implements Callback {
    public final int retryCount;
    public final String uid;
    public final String token;
    public final String code;
    public final String reason;
    public final HttpCallback callback;

    public DeleteAccountCallback(int retryCount, String uid, String token, String code, String reason, HttpCallback callback) {
        this.retryCount = retryCount;
        this.uid = uid;
        this.token = token;
        this.code = code;
        this.reason = reason;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("DeleteAccountRequest error: "));
        // A timeout is recognised either by its type or by a message containing "timeout", so a
        // throwable of another type whose message mentions a timeout is also retried.
        if (t instanceof SocketTimeoutException
                || t.getMessage() != null && t.getMessage().contains("timeout")) {
            AccountCancelRequest.requestAccountCancel(this.retryCount + 1, this.uid, this.token, this.code, this.reason, this.callback);
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "注销通行证");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("DeleteAccountResponse raw: "))) {
            if (response.code() >= 400) {
                AccountCancelRequest.requestAccountCancel(this.retryCount + 1, this.uid, this.token, this.code, this.reason, this.callback);
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "注销通行证");
            return;
        }
        // getCode is the server's own result code in the body, separate from the HTTP status
        // checked above.
        int code = ((HttpResponse) response.body()).getCode();
        String message = ((HttpResponse) response.body()).getMsg();

        switch (code) {
            case 0:
                Object data = ((HttpResponse) response.body()).getData();
                Gson gson = new Gson();
                try {
                    // The untyped data object is written to JSON and parsed again as
                    // DeleteAccountBean, which maps it onto the bean's fields. A conversion
                    // exception is reported as an interface failure instead of being thrown out of
                    // the callback.
                    String json = gson.toJson(data);
                    DeleteAccountBean deleteAccountBean = gson.fromJson(json, DeleteAccountBean.class);

                    DebugLog.log("DeleteAccountBean: " + gson.toJson(deleteAccountBean));
                    this.callback.onSuccess(deleteAccountBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "注销通行证");
                }
                break;
            default:
                LogUtils2.logErrorCode("DeleteAccountRequest error: code = ", code, " message = ", message);
                this.callback.onFailure(code, message);
                break;
        }
    }
}
