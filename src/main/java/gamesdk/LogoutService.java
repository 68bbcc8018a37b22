/*
 * Retrofit interface for a body-less logout POST; nothing is sent until the returned Call runs.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 退出接口
 */
public interface LogoutService {

    @POST("passportv2/client/user/logout")
    Call<HttpResponse> logout();
}
