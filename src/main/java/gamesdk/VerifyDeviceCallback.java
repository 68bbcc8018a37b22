/*
 * Handles the Retrofit result of new-device login verification. Any non-2xx status fails at once
 * with -10001. A body with code 0 is turned into a UserBean by a JSON round trip, stored as the
 * session user, registered with MJAnalytics by uid and passed to onSuccess. Unlike the real-name
 * callbacks there is no retry: timeouts and other I/O errors both end in -10001.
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

public final class VerifyDeviceCallback implements Callback<HttpResponse> {
    public final HttpCallback callback;

    public VerifyDeviceCallback(HttpCallback httpCallback) {
        this.callback = httpCallback;
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        DebugLog.log("DeviceVerifyRequest Response raw: " + response.raw());
        DebugLog.log("DeviceVerifyRequest response: " + new Gson().toJson(response.body()));
        // isSuccessful is true only for 2xx codes, and no status leads to a retry here.
        if (!response.isSuccessful()) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        if (response.body() != null) {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
                Gson gson = new Gson();
                UserBean user = null;
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    // If data is null, Gson yields a null user and getUid throws. The exception is
                    // caught and reported as an interface failure, but the session user is already
                    // null by then.
                    user = gson.fromJson(gson.toJson(data), UserBean.class);
                    DebugLog.log("UserBean: " + gson.toJson(user));
                    // 缓存用户信息
                    SessionHolder.session.user = user;
                    // 设置MJAnalytics用户信息
                    MJAnalytics.setUserInfo(user.getUid(), "", "");
                    // 新设备登录验证  验证成功
                    callback.onSuccess(user);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(callback, "新设备登录验证");
                }
            } else {
                LogUtils2.logErrorCode("DeviceVerifyRequest error: code = ", code, " message = ", msg);
                callback.onFailure(code, msg);
            }
        } else {
            // An empty body with a 2xx status fails with -10002.
            callback.onFailure(-10002, "新设备登录验证失败，请稍后重试");
        }
    }

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("DeviceVerifyRequest error: "));
        // A timeout gets the same -10001 as other network errors and differs only in its log line.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Request time out");
        } else if (t instanceof IOException) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(callback, "新设备登录验证");
            DebugLog.log("Unknown exception");
        }
    }
}
