package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 交易查询 API
 * <p>
 * 负责发起交易状态查询请求
 */
public interface TradeQueryApi {

    /**
     * 查询交易状态
     *
     * 说明：
     * - GET 请求，参数通过 Query 传递
     *
     * @param openId 用户 openId
     * @param tradeOrderNo 交易订单号
     * @return 远程返回的 HttpResponse 响应
     */
    @GET("trade/client/trade/query")
    Call<HttpResponse> queryTrade(@Query("openId") String openId, @Query("tradeOrderNo") String tradeOrderNo);
}
