/*
 * Retrofit interface that POSTs a prepared request body to the unsubscribe endpoint and returns an
 * HttpResponse call.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UnsubscribeApi
{
    @POST("passportv2/client/user/unsubscribe")
    Call<HttpResponse> unsubscribe(@Body RequestBody body);
}
