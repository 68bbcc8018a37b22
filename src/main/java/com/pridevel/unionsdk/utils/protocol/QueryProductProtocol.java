/*
 * Looks up product details for a list of ids by posting them to a purchase domain, then passes the
 * reply text to an optional listener. Failed requests with HTTP codes of 400 and up retry by
 * recursion, two tries per domain, advancing the purchase domain index in DomainUtils.
 * PurchaseProtocol.createOrder reads that same index, so a rotation here changes where the next
 * order is sent. A null listener is tolerated; each outcome that would call it logs instead.
 */
package com.pridevel.unionsdk.utils.protocol;

import com.pridevel.unionsdk.helper.MJUnionAccount;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.impl.UnionSdkImpl;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryProductProtocol {

    private QueryProductProtocol() {
    }

    /**
     * 请求productId对应的商品信息
     *
     * @param attempts                      尝试次数
     * @param productIdList                 商品ID列表（JSON数组字符串）
     * @param queryProductInfoListener      回调函数
     */
    public static void queryProductInfo(final int attempts, final String productIdList, final MJUnionListener.QueryProductInfoListener queryProductInfoListener) {
        int domainListSize = DomainUtils.getInstance().getPurchaseDomainList().size();
        LogUtils.dev("startQueryProduct domain list size:" + domainListSize);

        // From attempt 2 on, every even attempt moves to the next purchase domain, wrapping to 0;
        // with one domain the index stays 0, and attempts 0 and 1 are the only tries.
        if (attempts % 2 == 0 && attempts != 0) {
            int index = DomainUtils.getInstance().getPurchaseDomainIndex() + 1;
            if (index >= domainListSize) {
                DomainUtils.getInstance().setPurchaseDomainIndex(0);
            } else {
                DomainUtils.getInstance().setPurchaseDomainIndex(index);
            }
        }

        // With two domains the chain stops at attempt 4; an empty list fails at once without
        // reading an index.
        if (attempts >= domainListSize * 2 || domainListSize == 0) {
            if (queryProductInfoListener != null) {
                queryProductInfoListener.onFailed();
            } else {
                LogUtils.dev("queryProductInfoListener is null");
            }
            return;
        }

        String requestUrl = DomainUtils.getInstance().getPurchaseDomainList().get(DomainUtils.getInstance().getPurchaseDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            // productIdList must be a JSON array string such as ["a","b"]; anything else throws
            // here and lands in the outer catch without any request being made.
            jsonObject.put("itemIdList", new JSONArray(productIdList));

            MJUnionAccount mjUnionAccount = UnionSdkImpl.getInstance().getAccount();
            // No account or a null token sends an empty token instead of stopping the query.
            String user_token = "";
            if (mjUnionAccount != null && mjUnionAccount.getToken() != null) {
                user_token = mjUnionAccount.getToken();
            }

            HttpUtils.getInstance().post(requestUrl + "/product/client/grpproduct/queryitem",
                    jsonObject.toString(), user_token, new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    // This guards the listener call itself: an exception thrown from onSuccess is
                    // caught and turned into onFailed, so a listener can see both calls for one
                    // reply.
                    try {
                        String resultStr = String.valueOf(result);

                        if (queryProductInfoListener != null) {
                            queryProductInfoListener.onSuccess(resultStr);
                        } else {
                            LogUtils.dev("queryProductInfoListener is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (queryProductInfoListener != null) {
                            queryProductInfoListener.onFailed();
                        } else {
                            LogUtils.dev("queryProductInfoListener is null");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    // Only codes of 400 and up retry; the retry keeps the same id string, which is
                    // parsed again on the next attempt.
                    if (code >= 400) {
                        queryProductInfo(attempts + 1, productIdList, queryProductInfoListener);
                    } else {
                        if (queryProductInfoListener != null) {
                            queryProductInfoListener.onFailed();
                        } else {
                            LogUtils.dev("queryProductInfoListener is null");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (queryProductInfoListener != null) {
                queryProductInfoListener.onFailed();
            } else {
                LogUtils.dev("queryProductInfoListener is null");
            }
        }
    }
}
