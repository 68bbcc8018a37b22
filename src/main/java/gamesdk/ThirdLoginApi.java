/*
 * Retrofit service for third-party channel login, posting a raw request body and returning the
 * common HttpResponse wrapper.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ThirdLoginApi {
   @POST("passportv2/client/third/login")
   Call<HttpResponse> login(@Body RequestBody body);
}
