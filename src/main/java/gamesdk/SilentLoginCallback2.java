/*
 * Retrofit callback for the token login request. On timeouts and on HTTP statuses of 400 or more,
 * it retries through AccountTypeRequest.requestAccountTypeRisk with the same loginMode and
 * retryCount plus one. Code 0 parses a UserBean, stores it as the session user, passes its uid to
 * MJAnalytics and calls onSuccess. Code 32000 hands the data as JSON to onRisk, and code 11030
 * returns the phone value from the data as the failure message. Every other code fails with the
 * server message.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SilentLoginCallback2 implements Callback {
    public final int loginMode;
    public final int retryCount;
    public final HttpRiskCallback callback;

    public SilentLoginCallback2(int loginMode, int retryCount, HttpRiskCallback callback) {
        this.loginMode = loginMode;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("SilentLoginRequest error: "));
        // There is no separate IOException branch here: every throwable that is not a timeout is
        // reported as the -10001 network error.
        if (t instanceof SocketTimeoutException
                || t.getMessage() != null && t.getMessage().contains("timeout")) {
            AccountTypeRequest.requestAccountTypeRisk(this.loginMode, this.retryCount + 1, this.callback);
        } else {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("SilentLoginResponse raw: "))) {
            if (response.code() >= 400) {
                AccountTypeRequest.requestAccountTypeRisk(this.loginMode, this.retryCount + 1, this.callback);
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            }
            return;
        }
        if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "token登录");
            return;
        }

        int code = ((HttpResponse) response.body()).getCode();
        String message = ((HttpResponse) response.body()).getMsg();

        switch (code) {
            case 0:
                Object data = ((HttpResponse) response.body()).getData();
                Gson gson = new Gson();
                UserBean userBean = gson.fromJson(gson.toJson(data), UserBean.class);
                DebugLog.log("UserBean: " + gson.toJson(userBean));

                // The session user is set before MJAnalytics and onSuccess run, so code reached
                // from onSuccess already sees the new user in SessionHolder.
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                this.callback.onSuccess(userBean);
                break;
            case 32000:
                Object riskData = ((HttpResponse) response.body()).getData();
                Gson gson1 = new Gson();
                try {
                    String json = gson1.toJson(riskData);
                    DebugLog.log("riskData: " + json);
                    // For a risk response the data is passed on as a JSON string together with the
                    // server message, and parsing it is left to the HttpRiskCallback.
                    this.callback.onRisk(json, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.log("risk Exception: " + e.getMessage());
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "token登录");
                }
                break;
            default:
                LogUtils2.logErrorCode("SilentLoginRequest error: code = ", code, " message = ", message);
                if (code == 11030) {
                    // 取出 data 中的手机号作为失败信息返回
                    Object responseData = ((HttpResponse) response.body()).getData();
                    try {
                        // If the data is null, Gson writes "null", which JSONObject rejects, so
                        // the catch reports an interface failure. A missing phone field is not an
                        // error, since optString returns a default instead of throwing.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(responseData));
                        String phone = jsonObject.optString("phone");

                        this.callback.onFailure(code, phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HttpFailureHelper.notifyInterfaceFailure(this.callback, "token登录");
                    }
                } else {
                    this.callback.onFailure(code, message);
                }
                break;
        }
    }
}
