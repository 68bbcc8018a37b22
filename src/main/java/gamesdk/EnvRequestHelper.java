/*
 * Requests user info from the stored environment URLs, using attempt to pick the URL and passing
 * attempt on to CheckUnreadCallback, which receives the response.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.SPUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class EnvRequestHelper {

    public static void requestWithFallback(final int attempt, final Activity activity, final HttpCallback cb) {
        final int listSize = SPUtils.getEnvUrlList(activity).size();

        // each environment URL is tried twice before moving on to the next one
        final int envIdx = attempt / 2;
        // Once attempt / 2 passes the list end, for example attempt 4 with two URLs, the caller
        // gets code -10001 instead of a request; an empty list fails on attempt 0.
        if (envIdx < listSize) {
            final OkHttpClient client = HttpBuilder.okHttpClientBuilder("").build();
            final Retrofit retrofit = HttpBuilder.retrofitBuilder((String) SPUtils.getEnvUrlList(activity).get(envIdx), client).build();
            retrofit.create(UserInfoApi.class).getUserInfo().enqueue(new CheckUnreadCallback(attempt, activity, cb));
        } else {
            cb.onFailure(-10001, "网络错误，请检查网络设置");
        }
    }

}
