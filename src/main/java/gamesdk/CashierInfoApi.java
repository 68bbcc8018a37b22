package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every argument goes into the query string. Retrofit leaves out a String parameter whose value is
 * null.
 */
public interface CashierInfoApi {

    /**
     * 获取收银台信息
     *
     * @param amount 金额
     * @param currencyCode 货币代码
     * @param itemId 物品Id
     * @param productId 商品Id
     * @param quantity 商品数量
     */
    @GET("pay/client/gameproduct/getcashierinfo")
    Call<HttpResponse> getCashierInfo(@Query("amount") long amount, @Query("currencyCode") String currencyCode, @Query("itemId") String itemId, @Query("productId") String productId, @Query("quantity") int quantity);
}
