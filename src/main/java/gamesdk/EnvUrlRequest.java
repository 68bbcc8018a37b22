/*
 * Fetches user config from the stored environment URL list, picking the URL from the retry count
 * and handing the response to ZcSobotUserConfigCallback with the same count and callback.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.SPUtils;

import okhttp3.OkHttpClient;

/**
 *  环境地址请求
 */
public abstract class EnvUrlRequest {

    public static void request(final int retryCount, final Activity activity, final HttpCallback callback) {
        //使用环境地址
        int size = SPUtils.getEnvUrlList(activity).size();
        // Each URL gets two attempts: retries 0 and 1 use URL 0, retries 2 and 3 use URL 1; with
        // two URLs retry 4 gives index 2 and fails, and an empty list fails at retry 0.
        int requestIndex = retryCount / 2;
        //异常情况 重试次数超过环境地址数量
        if (requestIndex >= size) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        OkHttpClient okHttpClient = HttpBuilder.okHttpClientBuilder("").build();
        HttpBuilder.retrofitBuilder((String) SPUtils.getEnvUrlList(activity).get(requestIndex), okHttpClient)
                .build()
                .create(UserConfigApi.class)
                .fetchUserConfig()
                .enqueue(new ZcSobotUserConfigCallback(retryCount, activity, callback));
    }
}
