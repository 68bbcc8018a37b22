/*
 * Retrofit interface that POSTs a prepared request body to the real-name endpoint and returns an
 * HttpResponse call.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RealNameApi
{
    @POST("compliance/client/channel/realname")
    Call<HttpResponse> submitRealName(@Body RequestBody body);
}
