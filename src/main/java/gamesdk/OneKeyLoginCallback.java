/*
 * Retrofit callback for the one-key login request that turns transport errors and server replies
 * into calls on an HttpCallback. Timeouts, IO errors and failed response checks report -10001 with
 * a network-error message. A missing body, another kind of throwable or a parse failure is
 * reported as an interface failure for 一键登录. Server code 0 turns the data into a UserBean, stores
 * it in the shared session, tags analytics with the uid and hands it to onSuccess. Any other code
 * is passed on with the server message.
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

/**
 * 一键登录的回调
 *
 * 处理一键登录的网络请求结果，解析响应数据，执行登录回调
 */
public final class OneKeyLoginCallback implements Callback {
    public final HttpCallback callback;

    public OneKeyLoginCallback(MobileLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // 打印异常信息
        String error = "OneKeyLoginRequest error: ";
        ErrorLogHelper.logError(t, new StringBuilder(error));
        // A timeout is matched by type or by "timeout" in the message. Wrapped timeouts therefore
        // count too. Timeout and IO branches report the same -10001 and differ only in the debug
        // text.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            // 请求超时，表示网络连接失败
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            error = "Request time out";
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            error = "Network exception";
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "一键登录");
            error = "Unknown exception";
        }
        DebugLog.log(error);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("OneKeyLoginResponse raw: "))) {
            // 网络异常
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        if (response.body() == null) {
            // 提示接口失败
            HttpFailureHelper.notifyInterfaceFailure(callback, "一键登录");
            return;
        }
        int code = ((HttpResponse) response.body()).getCode();
        String error = ((HttpResponse) response.body()).getMsg();
        if (code == 0) {
            // 网络请求成功
            Object data = ((HttpResponse) response.body()).getData();
            Gson gson = new Gson();
            try {
                // loginState is set to 0 before parsing, so it changes even if the conversion
                // below throws.
                LoginManager.getInstance().loginState = 0;
                // data comes as a generic object, so it is written back to JSON and read as
                // UserBean. If data is null the result is null, and getUid below throws into the
                // catch.
                UserBean userBean = gson.fromJson(gson.toJson(data), UserBean.class);
                DebugLog.log("UserBean: " + gson.toJson(userBean));
                // 保存登录信息
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                callback.onSuccess(userBean);
            } catch (Exception e) {
                e.printStackTrace();
                // 提示接口失败
                HttpFailureHelper.notifyInterfaceFailure(callback, "一键登录");
            }
        } else {
            LogUtils2.logErrorCode("OneKeyLoginRequest error: code = ", code, " message = ", error);
            // The server's own code and message go to the caller unchanged.
            callback.onFailure(code, error);
        }

    }
}
