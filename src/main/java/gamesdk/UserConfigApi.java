/*
 * Retrofit interface with a single GET to the userconfig path that returns an HttpResponse.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserConfigApi {
   @GET("cs/client/zhichi/userconfig")
   Call<HttpResponse> fetchUserConfig();
}
