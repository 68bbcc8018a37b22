/*
 * Retrofit service with one POST call that sends the given body to the QR-code confirm path and
 * returns the HttpResponse wrapper.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QrCodeConfirmApi {
    @POST("passportv2/client/qrcode/confirm")
    Call<HttpResponse> confirmQrCode(@Body RequestBody requestBody);
}
