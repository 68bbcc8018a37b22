/*
 * Retrofit interface that GETs the real-name query path and returns the wrapped response.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 实名认证查询接口
 */
public interface RealNameQueryApi {
    @GET("compliance/client/realName/query")
    Call<HttpResponse> queryRealName();
}
