/*
 * Handles the Retrofit result of a real-name submission and reports it through an HttpCallback. It
 * keeps every submitted field so that a status of 400 or more, or a timeout, can call
 * RealNameSubmitter.submitRealName again with the same values and the attempt count plus one. A
 * body with code 0 becomes a RealNameBean through a JSON round trip. Other codes, empty bodies and
 * errors that are not timeouts end in onFailure or an interface failure.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.RealNameBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RealNameRequestCallback implements Callback<HttpResponse> {
    /**
     * Attempt number; every resubmission passes it plus one, so 1 becomes 2.
     */
    public final int retryCount;
    public final String name;
    public final String idNumber;
    public final String token;
    public final String appId;
    public final String channel;
    public final String deviceId;
    public final String ext1;
    public final String ext2;
    public final String ext3;
    public final HttpCallback callback;

    /**
     * The ten strings are stored in the same order submitRealName takes them, name through ext3,
     * so a retry rebuilds the call exactly.
     */
    public RealNameRequestCallback(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, HttpCallback httpCallback) {
        this.retryCount = i;
        this.name = str;
        this.idNumber = str2;
        this.token = str3;
        this.appId = str4;
        this.channel = str5;
        this.deviceId = str6;
        this.ext1 = str7;
        this.ext2 = str8;
        this.ext3 = str9;
        this.callback = httpCallback;
    }

    @Override
    public final void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
        if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("RealNameResponse raw: "))) {
            // A status of 400 or above resubmits the same data; a lower failing status stops with
            // -10001.
            if (response.code() >= 400) {
                RealNameSubmitter.submitRealName(this.retryCount + 1, this.name, this.idNumber, this.token, this.appId, this.channel, this.deviceId, this.ext1, this.ext2, this.ext3, this.callback);
                return;
            } else {
                this.callback.onFailure(-10001, "网络错误，请检查网络设置");
                return;
            }
        }
        if (response.body() != null) {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
                Gson gson = new Gson();
                RealNameBean bean = null;
                Object data = ((HttpResponse) response.body()).getData();
                try {
                    // The callback runs inside the try, so an exception thrown from onSuccess is
                    // caught and reported as an interface failure as well.
                    bean = gson.fromJson(gson.toJson(data), RealNameBean.class);
                    DebugLog.log("RealNameBean: " + gson.toJson(bean));
                    // 实名认证 -> 成功
                    this.callback.onSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpFailureHelper.notifyInterfaceFailure(this.callback, "实名认证");
                }
            } else {
                // Nonzero codes are logged and passed on with the server's message.
                LogUtils2.logErrorCode("RealNameRequest error: code = ", code, " message = ", msg);
                this.callback.onFailure(code, msg);
            }
        } else {
            // Unlike the query callback, an empty body gives a fixed -10002 failure rather than an
            // interface failure.
            this.callback.onFailure(-10002, "实名认证失败，请稍后重试");
        }
    }

    @Override
    public final void onFailure(Call<HttpResponse> call, Throwable t) {
        ErrorLogHelper.logError(t, new StringBuilder("RealNameRequest error: "));
        // A timeout, found by type or by message text, resubmits everything with the count raised
        // by one.
        if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().contains("timeout"))) {
            RealNameSubmitter.submitRealName(this.retryCount + 1, this.name, this.idNumber, this.token, this.appId, this.channel, this.deviceId, this.ext1, this.ext2, this.ext3, this.callback);
            DebugLog.log("Request time out");
        } else if (t instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
        } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "实名认证");
            DebugLog.log("Unknown exception");
        }
    }
}
