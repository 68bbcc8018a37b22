/*
 * Retrofit endpoint that posts a prebuilt body to the password login path and returns a Call to
 * enqueue or execute.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PwdLoginApi {
    @POST("passportv2/client/user/pwdlogin")
    Call<HttpResponse> pwdLogin(@Body RequestBody body);
}
