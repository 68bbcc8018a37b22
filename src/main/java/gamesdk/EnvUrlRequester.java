/*
 * Sends the reset-unread-status request and picks its base URL from the stored environment URL
 * list by retry count. ResetUnreadProtocolCallback receives the outcome along with the same count,
 * context and callback.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.unionsdk.utils.SPUtils;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 环境域名容错工具：按序尝试多个地址
 */
public abstract class EnvUrlRequester {

    /**
     * 带环境域名容错的请求
     *
     * @param retryCount   当前重试次数
     * @param context      用于获取环境域名列表
     * @param httpCallback 请求回调
     */
    public static void requestWithEnvFallback(int retryCount, Activity context, HttpCallback httpCallback) {
        int size = SPUtils.getEnvUrlList(context).size();
        // 每个地址尝试两次
        int i = retryCount / 2;
        if (i >= size) {
            httpCallback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        OkHttpClient client = HttpBuilder.okHttpClientBuilder("").build();
        Retrofit retrofit = HttpBuilder.retrofitBuilder((String) SPUtils.getEnvUrlList(context).get(i), client).build();
        ResetUnreadStatusApi protocolApi = retrofit.create(ResetUnreadStatusApi.class);

        Call<HttpResponse> resetUnreadStatusCall = protocolApi.resetUnreadStatus();
        resetUnreadStatusCall.enqueue(new ResetUnreadProtocolCallback(retryCount, context, httpCallback));
    }
}
