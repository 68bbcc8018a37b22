/*
 * Retrofit callback for the QR-code login confirmation. Timeouts, IOExceptions and unsuccessful
 * HTTP responses all become error -10001. A successful response with an HttpResponse body passes
 * its data on when the server code is 0, and passes the server code and message on otherwise.
 * Other exceptions and an empty body go through the shared interface-failure helper.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QrConfirmCallback implements Callback {

    public final HttpCallback callback;

    public QrConfirmCallback(HttpCallback callback) {
        this.callback = callback;
    }
    /** @noinspection unchecked*/
    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("QRConfirmRequest error: "));
        // A timeout matches either by type or by "timeout" in the message, so another exception
        // type whose message mentions timeout also counts. This branch and the IOException branch
        // both give -10001; only the log line differs.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            DebugLog.log("Request time out");
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u626b\u7801\u786e\u8ba4\u767b\u5f55");
            DebugLog.log("Unknown exception");
        }
    }

    /** @noinspection unchecked*/
    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseLogUtils.checkSuccess(response, new StringBuilder("QRConfirmResponse raw: "))) {
            if (response.body() != null) {
                // Server code 0 means success. Any other code is passed through unchanged,
                // together with the server's message.
                int code = ((HttpResponse) response.body()).getCode();
                String msg = ((HttpResponse) response.body()).getMsg();
                if (code == 0) {
                    Object data = ((HttpResponse) response.body()).getData();
                    callback.onSuccess(data);
                } else {
                    LogUtils2.logErrorCode("QRConfirmRequest error: code = ", code, " message = ", msg);
                    callback.onFailure(code, msg);
                }
            } else {
                HttpFailureHelper.notifyInterfaceFailure(callback, "\u626b\u7801\u786e\u8ba4\u767b\u5f55");
            }
        } else {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        }

    }
}
