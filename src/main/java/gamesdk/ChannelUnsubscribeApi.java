/*
 * Retrofit service with one POST call that sends the given request body to the channel-unsubscribe
 * path and returns the shared HttpResponse wrapper.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChannelUnsubscribeApi {
    @POST("player/client/channel/unsubscribe")
    Call<HttpResponse> unsubscribeChannel(@Body RequestBody requestBody);
}
