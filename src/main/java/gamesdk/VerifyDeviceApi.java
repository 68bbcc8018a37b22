/*
 * Retrofit declaration of the new-device verification endpoint: it POSTs a raw request body and
 * returns an HttpResponse.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VerifyDeviceApi {
    @POST("passportv2/client/user/verifydevice")
    Call<HttpResponse> verifyDevice(@Body RequestBody body);
}
