/*
 * Retrofit callback for the third-party bind-confirm request. Timeouts and HTTP statuses of 400 or
 * more call BindAccountRequester.bindAccount again with retryCount + 1, and other IO errors become
 * a network error. A body with code 0 becomes a UserBean, which is stored in the session, set as
 * the analytics user and passed to the caller's callback. Non-zero codes go to onFailure; for code
 * 11030 the phone from the response data replaces the message.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 第三方账号绑定确认请求回调（处理账号绑定确认的网络请求结果，根据响应状态通知登录成功或失败，处理重试逻辑） */
public final class ThirdBindConfirmCallback implements Callback {
    public final String ticket;
    public final int bindType;
    public final int retryCount;

    public final HttpCallback callback;

    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("ThirdBindConfirmRequest error: "));
        // The timeout test must come before the IOException branch, because SocketTimeoutException
        // is itself an IOException. A message containing "timeout" also counts as a timeout.
        if (t instanceof SocketTimeoutException
            || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            // This class sets no retry limit; retryCount is only incremented and passed to
            // bindAccount.
            BindAccountRequester.bindAccount(retryCount + 1, ticket, bindType, callback);
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "绑定账号");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        DebugLog.log("ThirdBindConfirmRequest raw: " + response.raw());
        DebugLog.log(
            "ChannelBindConfirmRequest response: " + new Gson().toJson(response.body()));
        if (!response.isSuccessful()) {
            int code = response.code();
            // For example, a 500 status triggers a retry, while an unsuccessful status below 400,
            // such as 304, reports a network error.
            if (code >= 400) {
                BindAccountRequester.bindAccount(retryCount + 1, ticket, bindType, callback);
            } else {
                callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }

        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(callback, "绑定账号");
            return;
        }

        int status = ((HttpResponse) response.body()).getCode();
        String msg = ((HttpResponse) response.body()).getMsg();
        if (status == 0) {
            Object data = ((HttpResponse) response.body()).getData();
            Gson gson = new Gson();
            // getData returns an Object, so the data is serialized to JSON and parsed back as a
            // UserBean.
            String json = gson.toJson(data);
            final UserBean userBean = gson.fromJson(json, UserBean.class);

            DebugLog.log("UserBean: " + gson.toJson(userBean));
            // The session user is set before onSuccess, so the callback already sees the updated
            // session.
            SessionHolder.session.user = userBean;
            MJAnalytics.setUserInfo(userBean.getUid(), "", "");
            callback.onSuccess(userBean);
        } else {
            LogUtils2.logErrorCode("ThirdBindConfirmRequest error: code = ", status, " message = ", msg);
            if (status == 11030) {
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    // optString returns an empty string when the phone field is missing. A parse
                    // error becomes an interface failure instead.
                    JSONObject json = new JSONObject(new Gson().toJson(data));
                    String phone = json.optString("phone");
                    callback.onFailure(status, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "绑定账号");
                }
            } else {
                callback.onFailure(status, msg);
            }
        }
    }

    public ThirdBindConfirmCallback(int retryCount, String ticket, int bindType, HttpCallback callback) {
        this.retryCount = retryCount;
        this.ticket = ticket;
        this.bindType = bindType;
        this.callback = callback;
    }
}
