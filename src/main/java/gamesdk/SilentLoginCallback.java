/*
 * Retrofit callback for a silent token login that retries on timeouts and on HTTP statuses of 400
 * and above. It retries by calling AccountTypeRequest.requestAccountType with attempt plus one and
 * the same callback. maxAttempts is passed along unchanged; this class never compares attempt with
 * it. Other transport failures report -10001, and a missing body reports an interface failure for
 * token登录. Server code 0 stores the parsed UserBean in the session and passes it on. Code 11030
 * reports the phone field as the message, and other codes pass the server message through.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 静默登录的网络请求回调
 *
 * 处理静默登录的网络请求结果，解析响应数据，执行登录回调
 */
public final class SilentLoginCallback implements Callback {
    public final int maxAttempts;
    public final int attempt;
    public final HttpCallback callback;

    public SilentLoginCallback(int maxAttempts, int attempt, HttpCallback callback) {
        this.maxAttempts = maxAttempts;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // 打印异常信息
        ErrorLogHelper.logError(t, new StringBuilder("SilentLoginRequest error: "));
        // A timeout returns right after the retry, so this attempt never calls the callback
        // itself.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            // 请求超时，重新发起请求
            AccountTypeRequest.requestAccountType(maxAttempts, attempt + 1, callback);
            return;
        }
        callback.onFailure(-10001, "网络错误，请检查网络设置");
        DebugLog.log("Network exception");
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("SilentLoginResponse raw: "))) {
            // 网络异常
            if (response.code() >= 400) {
                AccountTypeRequest.requestAccountType(maxAttempts, attempt + 1, callback);
            } else {
                callback.onFailure(-10001, "网络错误，请检查网络设置");
            }

            return;
        }
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(callback, "token登录");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        String error = ((HttpResponse) response.body()).getMsg();
        if (code == 0) {
            // 网络请求成功
            Object data = ((HttpResponse) response.body()).getData();
            Gson gson = new Gson();
            // The generic data object is written back to JSON and read as UserBean.
            UserBean userBean = gson.fromJson(gson.toJson(data), UserBean.class);
            DebugLog.log("UserBean: " + gson.toJson(userBean));
            SessionHolder.session.user = userBean;
            MJAnalytics.setUserInfo(userBean.getUid(), "", "");
            callback.onSuccess(userBean);
        } else {
            LogUtils2.logErrorCode("SilentLoginRequest error: code = ", code, " message = ", error);
            // For 11030 the caller receives the phone number in place of the error text.
            if (code == 11030) {
                // 以返回数据中的手机号作为失败信息
                String phone = null;
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    // If data does not serialize to a JSON object, for example when it is null,
                    // this constructor throws. An interface failure is reported instead.
                    JSONObject object = new JSONObject(new Gson().toJson(data));
                    // optString gives an empty string when phone is absent, so the message may be
                    // empty.
                    phone = object.optString("phone");
                    callback.onFailure(code, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "token登录");
                }
            } else {
                callback.onFailure(code, error);
            }
        }
    }
}
