package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 交易相关操作的接口
 */
public interface PayApi {
    /**
     * 支付
     */
    @POST("trade/client/trade/pay")
    Call<HttpResponse> pay(@Body RequestBody requestBody);
}
