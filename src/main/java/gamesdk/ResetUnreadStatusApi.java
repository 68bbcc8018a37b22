/*
 * Retrofit interface for a POST with no body to the reset-unread-status path.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 重置未读状态接口
 */
public interface ResetUnreadStatusApi {
    @POST("cs/client/zhichi/user/resetunreadstatus")
    Call<HttpResponse> resetUnreadStatus();
}
