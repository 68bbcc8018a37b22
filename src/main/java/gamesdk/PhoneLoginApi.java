/*
 * Retrofit interface that POSTs a prepared request body to the phone-login endpoint and returns an
 * HttpResponse call.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PhoneLoginApi
{
    @POST("passportv2/client/user/phonelogin")
    Call<HttpResponse> phoneLogin(@Body RequestBody body);
}
