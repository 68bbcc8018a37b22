/*
 * Handles the logout request's result. It retries through UserDomainRequester with the retry count
 * raised by one when the call timed out or the HTTP status is 400 or above. Other failures and
 * non-zero body codes are only logged.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LogoutCallback implements Callback {
    public final int retryCount;

    public LogoutCallback(int i) {
        this.retryCount = i;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        ErrorLogHelper.logError(th, new StringBuilder("LogoutRequest error: "));
        // A timeout is recognised by exception type or by "timeout" in the message. Any other
        // throwable, including one with no message, only logs.
        if ((th instanceof SocketTimeoutException) || (th.getMessage() != null && th.getMessage().contains("timeout"))) {
            UserDomainRequester.requestWithDomainFallback(this.retryCount + 1);
        } else {
            DebugLog.log("Network exception");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("LogoutResponse raw: "))) {
            // When the check fails with a status below 400, nothing is retried. With retryCount 0,
            // a 500 response retries with 1.
            if (response.code() >= 400) {
                UserDomainRequester.requestWithDomainFallback(this.retryCount + 1);
                return;
            }
            return;
        }
        if (response.body() == null) {
            DebugLog.log("LogoutRequest response body null");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        String msg = ((HttpResponse) response.body()).getMsg();
        if (code == 0) {
            DebugLog.log("LogoutRequest success");
        } else {
            LogUtils2.logErrorCode("LogoutRequest error: code = ", code, " message = ", msg);
        }
    }
}
