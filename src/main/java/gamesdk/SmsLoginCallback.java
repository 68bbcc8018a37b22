/*
 * Turns the Retrofit result of the SMS code login request into calls on an HttpRiskCallback. A
 * server code of 0 becomes a logged-in UserBean stored in the session. A code of 32000 hands the
 * response data to onRisk as JSON, and other codes pass through to onFailure. Transport problems
 * map to fixed error codes.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SmsLoginCallback implements Callback {

    public final HttpRiskCallback callback;

    public SmsLoginCallback(SmsLoginRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A response failing ResponseLogUtils.checkSuccess is treated like a network error with
        // code -10001; a successful response with no body gets -10002.
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("SMSLoginResponse raw: "))) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else if (response.body() != null) {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
                Object data = ((HttpResponse) response.body()).getData();
                Gson gson = new Gson();
                try {
                    // Gson round-trips the untyped data to JSON and back to get a UserBean. If
                    // this throws, the catch falls out to notifyInterfaceFailure below instead of
                    // reaching onSuccess.
                    LoginManager.getInstance().loginState = 0;
                    UserBean user = gson.fromJson(gson.toJson(data), UserBean.class);
                    DebugLog.log("UserBean: " + gson.toJson(user));
                    SessionHolder.session.user = user;
                    MJAnalytics.setUserInfo(user.getUid(), "", "");
                    callback.onSuccess(user);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code == 32000) {
                // 触发风控校验
                Object data = ((HttpResponse) response.body()).getData();
                Gson gson = new Gson();
                try {
                    String riskData = gson.toJson(data);
                    DebugLog.log("riskData: " + riskData);
                    callback.onRisk(riskData, msg);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.log("risk Exception: " + e.getMessage());
                }
            } else {
                LogUtils2.logErrorCode("SMSLoginRequest error: code = ", code, " message = ", msg);
                callback.onFailure(code, msg);
                return;
            }
            // Reached only when the code-0 or 32000 branch threw, since every other path returns
            // first.
            HttpFailureHelper.notifyInterfaceFailure(callback, "短信验证码登录");
        } else {
            callback.onFailure(-10002, "短信验证码登录失败，请稍后重试");
        }
    }

    //请求失败
    @Override
    public void onFailure(Call call, Throwable t) {
        String logMsg;
        // Timeouts are matched by type or by "timeout" in the message. Both timeouts and other
        // IOExceptions become -10001, and anything else goes to the generic interface-failure
        // path.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            logMsg = "Request time out";
            callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else if (t instanceof IOException) {
            logMsg = "Network exception";
            callback.onFailure(-10001, "网络错误，请检查网络设置");
        } else {
            logMsg = "Unknown exception";
            HttpFailureHelper.notifyInterfaceFailure(callback, "短信验证码登录");
        }
        DebugLog.log(logMsg);
    }
}
