/*
 * Retrofit service that fetches the customer-service user info with a parameterless GET.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserInfoApi {
   @GET("cs/client/zhichi/user/info")
   Call<HttpResponse> getUserInfo();
}
