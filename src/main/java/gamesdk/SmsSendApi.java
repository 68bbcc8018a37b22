/*
 * Retrofit declaration for sending an SMS, posting a caller-built request body and returning the
 * raw HttpResponse call.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SmsSendApi {
    @POST("passportv2/client/sms/sendsms")
    Call<HttpResponse> sendSms(@Body RequestBody requestBody);
}
