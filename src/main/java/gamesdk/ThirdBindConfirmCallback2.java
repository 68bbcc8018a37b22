/*
 * Retrofit callback for a third-party account bind request. Timeouts and HTTP status 400 or above
 * are resent through AccountBindRequest.bindAccount with retryCount raised by one. A successful
 * body with code 0 becomes a UserBean, which is stored as the session user and as the analytics
 * user before the caller's HttpCallback gets it. Other outcomes end in the caller's onFailure or
 * in the generic interface failure. The fields keep the request arguments so that a retry resends
 * them unchanged.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ThirdBindConfirmCallback2.java - 第三方绑定确认回调2
public final class ThirdBindConfirmCallback2 implements Callback {
    /**
     * Each retry passes this count plus one, so a first call made with 0 is retried with 1.
     */
    public final int retryCount;
    public final String baseUrl;
    public final String openId;
    public final String token;
    public final int bindType;
    public final HttpCallback callback;

    public ThirdBindConfirmCallback2(int retryCount, String baseUrl, String openId, String token, int bindType, HttpCallback callback) {
        this.retryCount = retryCount;
        this.baseUrl = baseUrl;
        this.openId = openId;
        this.token = token;
        this.bindType = bindType;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("ThirdBindConfirmRequest error: "));

        // A timeout is recognised by its type or by a message containing timeout. It is tested
        // before IOException because SocketTimeoutException is itself an IOException.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            AccountBindRequest.bindAccount(retryCount + 1, baseUrl, openId, token, bindType, callback);
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "绑定账号");
            DebugLog.log("Unknown exception");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        DebugLog.log("ThirdBindConfirmRequest raw: " + response.raw());
        Gson gson = new Gson();
        DebugLog.log("ChannelBindPhoneRequest response: " + gson.toJson(response.body()));

        if (response.isSuccessful()) {
            if (response.body() == null) {
                HttpFailureHelper.notifyInterfaceFailure(callback, "绑定账号");
                return;
            }

            int code = ((HttpResponse) response.body()).getCode();
            String message = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
                Object result = ((HttpResponse) response.body()).getData();

                // The data object is written back to JSON and parsed as a UserBean, which turns
                // the generic parsed data into the typed bean.
                Gson dataGson = new Gson();
                String dataJson = dataGson.toJson(result);
                UserBean userBean = dataGson.fromJson(dataJson, UserBean.class);
                DebugLog.log("UserBean: " + dataGson.toJson(userBean));
                SessionHolder.session.user = userBean;

                // Only the uid is set for analytics, with empty strings for the other two values.
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                callback.onSuccess(userBean);
            } else {
                LogUtils2.logErrorCode("ThirdBindConfirmRequest error: code = ", code, " message = ", message);
                callback.onFailure(code, message);
            }
        } else {
            // Non-success statuses of 400 or above are retried like timeouts. Lower statuses, for
            // example 3xx, report a network error.
            if (response.code() >= 400) {
                AccountBindRequest.bindAccount(retryCount + 1, baseUrl, openId, token, bindType, callback);
            } else {
                callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
        }
    }
}
