/*
 * Creates a trade order by posting the purchase details and the player's ids to the current
 * purchase domain, then reports the raw reply or a bare failure to the optional OrderListener. It
 * makes a single attempt with no domain rotation, so it uses the purchase domain index as it
 * stands, which the retries in QueryProductProtocol.queryProductInfo also move.
 */
package com.pridevel.unionsdk.utils.protocol;

import com.pridevel.unionsdk.helper.MJUnionAccount;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.impl.PurchaseInfo;
import com.pridevel.unionsdk.impl.UnionSdkImpl;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONObject;

public class PurchaseProtocol {
    private final static String TAG = PurchaseProtocol.class.getSimpleName();

    private PurchaseProtocol() {
    }

    /**
     * 创建订单，结果通过监听接口异步返回
     *
     * @param uid              用户uid
     * @param openId           用户openId
     * @param purchaseInfo     购买信息
     * @param orderListener    返回结果监听接口
     */
    public static void createOrder(String uid, String openId, PurchaseInfo purchaseInfo, final MJUnionListener.OrderListener orderListener) {
        // The lookup sits outside the try block, so the purchase domain list must have an entry at
        // the current index for the listener to be reached.
        String serverUrl = DomainUtils.getInstance().getPurchaseDomainList().get(DomainUtils.getInstance().getPurchaseDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("itemId", purchaseInfo.getItemId());
            jsonObject.put("amount", purchaseInfo.getAmount());
            jsonObject.put("quantity", purchaseInfo.getQuantity());
            jsonObject.put("orderSign", purchaseInfo.getOrderSign());
            jsonObject.put("productId", purchaseInfo.getProductId());
            jsonObject.put("openId", openId);
            jsonObject.put("notifyUrl", purchaseInfo.getNotifyUrl());
            // The game's own order number is sent under the name gameOrderNo, and the currency
            // type under currencyCode.
            jsonObject.put("gameOrderNo", purchaseInfo.getOrderNumber());
            jsonObject.put("currencyCode", purchaseInfo.getCurrencyType());
            jsonObject.put("productName", purchaseInfo.getProductName());
            jsonObject.put("extInfo", purchaseInfo.getExtInfo());

            LogUtils.dev(TAG, "OrderManager: createOrder orderBody " + jsonObject.toString());
            LogUtils.dev(TAG, "OrderManager: createOrder url " + serverUrl + "/trade/client/trade/create");
            MJUnionAccount mjUnionAccount = UnionSdkImpl.getInstance().getAccount();
            // A missing account or a null token sends an empty token rather than stopping here.
            String userToken = mjUnionAccount != null && mjUnionAccount.getToken() != null ? mjUnionAccount.getToken() : "";
            HttpUtils.getInstance().post(serverUrl + "/trade/client/trade/create", jsonObject.toString(), userToken, new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    LogUtils.dev(TAG, "OrderManager: createOrder onSuccess " + result);
                    if (orderListener != null) {
                        orderListener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    LogUtils.dev(TAG, "OrderManager: createOrder onFailure " + code);
                    if (orderListener != null) {
                        orderListener.onFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (orderListener != null) {
                orderListener.onFailed();
            }
        }
    }
}
