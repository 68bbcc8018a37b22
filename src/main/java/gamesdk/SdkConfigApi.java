/*
 * Retrofit declaration whose single GET path is relative to the base URL of the Retrofit that
 * creates it.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SdkConfigApi {
    /**
     * 拉取 SDK 的全局配置信息
     */
    @GET("sdk/client/config/sdk")
    Call<HttpResponse> fetchConfig();
}
