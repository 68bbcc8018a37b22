/*
 * Retrofit declaration of the click-login call, which posts a prepared request body and returns an
 * HttpResponse.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ClickLoginApi {

    @POST("passportv2/client/user/clicklogin")//登录
    Call<HttpResponse> clickLogin(@Body RequestBody body);
}
