/*
 * Retrofit interface that POSTs the identity verification body to the compliance certify path and
 * returns the wrapped response.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 实名认证接口
 */
public interface RealNameCertifyApi {
    @POST("compliance/client/realName/certifyidcard")
    Call<HttpResponse> certifyIdCard(@Body RequestBody body);
}
