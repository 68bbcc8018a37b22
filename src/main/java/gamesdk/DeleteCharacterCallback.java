/*
 * Retrofit callback for the account-deletion request that either passes the result on to an
 * HttpCallback or sends the request again. It keeps the retry count and the six request arguments,
 * so a retry calls requestAccountDeletion with the same arguments and the count raised by one.
 * Timeouts and error statuses of 400 or more are retried. Other I/O errors, and failed responses
 * below 400, report network error -10001. Anything else reports a generic interface failure.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteCharacterCallback implements Callback<HttpResponse> {
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final String arg4;
    public final String arg5;
    public final String arg6;
    public final HttpCallback callback;
    /**
     * The count this request was made with; every retry passes it plus one.
     */
    public final int retryCount;

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable th) {
        StringBuilder sb = new StringBuilder();
        sb.append("DeleteCharacterRequest error: ");
        ErrorLogHelper.logError(th, sb);
        String message = th.getMessage();
        // A timeout is recognised either by its type or by "timeout" in the message. This check
        // comes before the IOException branch because SocketTimeoutException is itself an
        // IOException.
        if (th instanceof SocketTimeoutException || (message != null && message.contains("timeout"))) {
            AccountDeleteRequest.requestAccountDeletion(this.retryCount + 1, this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6, this.callback);
        } else if (th instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "注销游戏账号");
            DebugLog.log("Unknown exception");
        }
    }

    public DeleteCharacterCallback(int i, String str, String str2, String str3, String str4, String str5, String str6, HttpCallback httpCallback) {
        this.retryCount = i;
        this.arg1 = str;
        this.arg2 = str2;
        this.arg3 = str3;
        this.arg4 = str4;
        this.arg5 = str5;
        this.arg6 = str6;
        this.callback = httpCallback;
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        StringBuilder sb = new StringBuilder();
        sb.append("DeleteCharacterResponse raw: ");
        // Once checkSuccess passes, the body's code decides the outcome: 0 hands the data to
        // onSuccess, and any other code goes to onFailure with the server message.
        if (ResponseLogUtils.checkSuccess(response, sb)) {
            if (response.body() == null) {
                HttpFailureHelper.notifyInterfaceFailure(this.callback, "注销游戏账号");
                return;
            }
            int code = response.body().getCode();
            String msg = response.body().getMsg();
            if (code == 0) {
                Object data = response.body().getData();
                this.callback.onSuccess(data);
                return;
            }
            LogUtils2.logErrorCode("DeleteCharacterRequest error: code = ", code, " message = ", msg);
            this.callback.onFailure(code, msg);
        } else if (response.code() >= 400) {
            AccountDeleteRequest.requestAccountDeletion(this.retryCount + 1, this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6, this.callback);
        } else {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
        }
    }
}
