/*
 * Retrofit endpoint that posts a prebuilt body to the bind-confirm path and returns a Call, which
 * the caller must enqueue or execute.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BindConfirmApi {
    @POST("passportv2/client/third/bindconfirm")
    Call<HttpResponse> bindConfirm(@Body RequestBody body);
}
