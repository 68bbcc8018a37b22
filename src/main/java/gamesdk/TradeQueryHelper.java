/*
 * Queries a trade's status by openId and order number against the purchase domain from
 * DomainUtils, rotating domains by retry count the same way the reset-password request rotates
 * user domains, and passes the response with the original arguments to TradeStatusCallback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 交易状态查询
 * <p>
 * 负责发起交易状态查询请求，并切换请求域名，结果交由 TradeStatusCallback 处理
 */
public abstract class TradeQueryHelper {

    /**
     * 发起交易状态查询
     *
     * 说明：
     * - 由内部基于 DomainUtils 动态选择请求域名
     * - 请求方式为 GET
     *
     * @param retryCount   当前已重试次数
     * @param openId       用户 openId
     * @param tradeOrderNo 交易订单号
     * @param callback     交易查询结果回调
     */
    public static void requestTrade(int retryCount, String openId, String tradeOrderNo, HttpCallback callback) {
        // 基于 DomainUtils 的动态域名选择逻辑
        List<String> purchaseDomainList = DomainUtils.getInstance().getPurchaseDomainList();
        int size = purchaseDomainList.size();
        // Even non-zero retries advance the shared purchase domain index, wrapping past the end,
        // so each domain gets two attempts.
        if (retryCount % 2 == 0 && retryCount != 0) {
            int index = DomainUtils.getInstance().getPurchaseDomainIndex() + 1;
            if (index >= size) {
                // 超过域名列表长度，重置到第一个域名
                DomainUtils.getInstance().setPurchaseDomainIndex(0);
            } else {
                // 顺序切换到下一个域名
                DomainUtils.getInstance().setPurchaseDomainIndex(index);
            }
        }

        // 重试次数超过域名列表长度的 2 倍，判定网络异常
        if (retryCount >= size * 2) {
            // With 2 domains retries 0 to 3 go out and retry 4 fails; an empty list fails at retry
            // 0 before get would throw.
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        String domainUrl = (String) DomainUtils.getInstance().getPurchaseDomainList().get(DomainUtils.getInstance().getPurchaseDomainIndex());
        OkHttpClient client = HttpBuilder.okHttpClientBuilder("openId=" + openId + "&tradeOrderNo=" + tradeOrderNo).build();

        HttpBuilder.retrofitBuilder(domainUrl, client)
                .build()
                .create(TradeQueryApi.class)
                .queryTrade(openId, tradeOrderNo)
                .enqueue(new TradeStatusCallback(retryCount, openId, tradeOrderNo, callback));
    }
}
