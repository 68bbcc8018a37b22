/*
 * Retrofit interface with a single POST call that cancels a pending account deregistration.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface CancelUnsubscribeApi {
    /**
     * 取消注销用户
     */
    @POST("passportv2/client/user/cancelunsubscribe")
    Call<HttpResponse> cancelUnsubscribe();
}
