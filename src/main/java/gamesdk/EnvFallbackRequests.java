/*
 * Fetches SDK configuration while stepping through the stored environment URL list, giving each
 * URL two attempts. A second helper treats null or empty-object data as empty. Each request builds
 * a fresh OkHttp client and Retrofit instance for the chosen URL and passes the attempt number to
 * ControllerRequestCallback.
 */
package gamesdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.SPUtils;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 全局配置环境重试公共逻辑
 */
public abstract class EnvFallbackRequests {
    // 判断对象是否为空或序列化后为空的 JSON 对象
    public static boolean isEmptyJson(Object data) {
        if (data == null) {
            return true;
        }
        JsonElement element = new Gson().toJsonTree(data);
        // Only a JSON object can count as empty here. An empty map serializes to {} and returns
        // true, while an empty list becomes a JSON array and returns false.
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            return object.entrySet().isEmpty();
        }
        return false;
    }

    /**
     * 带域名顺次轮询的请求
     * 由 attempt / 2 决定使用哪个域名，超出域名列表时回调网络错误
     *
     * @param attempt  当前请求索引（由 attempt/2 决定用哪个域名）
     * @param activity 上下文
     * @param callback 结果回调
     */
    public static void requestWithUrlFallback(
        int attempt, Activity activity, HttpCallback callback) {
        List<String> urls = SPUtils.getEnvUrlList(activity);
        // Integer division maps attempts 0 and 1 to URL 0, and attempts 2 and 3 to URL 1. With
        // three URLs, attempt 6 gives index 3 and fails with the network error.
        int urlIndex = attempt / 2;
        if (urlIndex >= urls.size()) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        OkHttpClient okHttpClient = HttpBuilder.okHttpClientBuilder("").build();
        List<String> envUrlList = SPUtils.getEnvUrlList(activity);
        String envUrl = envUrlList.get(urlIndex);
        Retrofit build = HttpBuilder.retrofitBuilder(envUrl, okHttpClient).build();
        SdkConfigApi api = build.create(SdkConfigApi.class);
        api.fetchConfig()
            .enqueue(new ControllerRequestCallback(attempt, activity, callback));
    }
}
