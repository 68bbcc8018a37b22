/*
 * Handles the response of a password login request: timeouts and HTTP error statuses re-send the
 * login through LoginRequester with the retry count raised by one, and other failures go straight
 * to the HttpCallback. On a zero result code the data is turned into a UserBean that becomes the
 * session user before onSuccess; code 11030 reports the phone from the response data in place of
 * the message.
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

public final class PwdLoginCallback implements Callback {
    //发送此请求对应的账号
    public final String phone;
    //发送此请求对应的密码
    public final String password;
    //结果回调
    public final HttpCallback callback;
    //当前请求重试次数
    public final int retryCount;

    public PwdLoginCallback(int retryCount, String phone, String password, HttpCallback callback) {
        this.retryCount = retryCount;
        this.phone = phone;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("PWDLoginRequest error: "));
        // Timeouts are detected by type or by a "timeout" message and are checked before
        // IOException, because SocketTimeoutException is itself an IOException and would otherwise
        // skip the retry.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            // 超时重试
            LoginRequester.login(retryCount + 1, phone, password, callback);
        } else if (t instanceof IOException) {
            // 网络异常无需重试
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            // 其他异常
            HttpFailureHelper.notifyInterfaceFailure(callback, "密码登录");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("PWDLoginResponse raw: "))) {
            // Responses that checkSuccess rejects are retried for statuses of 400 and above; lower
            // statuses report the network error code -10001 without retry.
            if (response.code() >= 400) {
                LoginRequester.login(retryCount + 1, phone, password, callback);
            } else {
                // 网络异常无需重试
                callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        // An empty body is reported as -10002 and not retried.
        if (response.body() == null) {
            callback.onFailure(-10002, "密码登录失败，请稍后重试");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        String msg = ((HttpResponse) response.body()).getMsg();

        // 根据 code 包装不同的 msg
        if (code == 0) {
            // code 成功
            Object resultData = ((HttpResponse) response.body()).getData();
            Gson gson = new Gson();
            // The Gson round trip converts whatever type data was parsed into into a UserBean; a
            // conversion error, or a null user making getUid throw, ends in the catch below.
            try {
                LoginManager am = LoginManager.getInstance();
                am.loginState = 0;
                // 提取 data 对象 → 转化为UserBean → 通知外部
                UserBean userBean = gson.fromJson(gson.toJson(resultData), UserBean.class);
                DebugLog.log("UserBean: " + gson.toJson(userBean));

                // The session user is set before onSuccess runs, so it is already in SessionHolder
                // when the callback fires.
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                callback.onSuccess(userBean);
            } catch (Exception e) {
                e.printStackTrace();
                HttpFailureHelper.notifyInterfaceFailure(callback, "密码登录");
            }
        } else {
            // code 异常
            LogUtils2.logErrorCode("PWDLoginRequest error: code = ", code, " message = ", msg);
            if (code == 11030) {
                Object resultData = ((HttpResponse) response.body()).getData();
                try {
                    JSONObject data = new JSONObject(new Gson().toJson(resultData));
                    // optString returns an empty string when phone is missing, so the failure
                    // message can then be empty.
                    String crossPlatformPhone = data.optString("phone");
                    callback.onFailure(code, crossPlatformPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "密码登录");
                }
            } else {
                callback.onFailure(code, msg);
            }
        }
    }
}
