/*
 * Bridges union SDK payment and product-info queries to Unity. Purchases and queries are passed
 * straight to MJUnionHelper. The purchase and query listener callbacks send JSON results to two
 * separately stored Unity targets, each set by its own set*Listener call, which must come before
 * the matching request. Every result has code, data and msg.
 */
package com.pridevel.unionsdk.engine.unity;

import android.content.Context;

import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PurchaseDelegate implements MJUnionListener.PurchaseListener, MJUnionListener.QueryProductInfoListener {

    /**
     * Created lazily on the first instance() call, with no locking.
     */
    private static PurchaseDelegate instance;

    public static PurchaseDelegate instance() {
        if (null == instance) {
            instance = new PurchaseDelegate();
        }
        return instance;
    }

    private String purchaseGameObject;
    private String purchaseScriptMethod;

    public void setPurchaseListener(Context context, String gameObject, String gameScriptMethod) {
        purchaseGameObject = gameObject;
        purchaseScriptMethod = gameScriptMethod;
        MJUnionHelper.setPurchaseListener(context, this);
    }

    private String queryGameObject;
    private String queryScriptMethod;

    public void setQueryProductInfoListener(Context context, String gameObject, String gameScriptMethod) {
        queryGameObject = gameObject;
        queryScriptMethod = gameScriptMethod;
        MJUnionHelper.setQueryProductInfoListener(context, this);
    }

    /**
     * Passes the twelve values after the context to the helper unchanged, in the same order; this
     * method does no checking or conversion.
     */
    public void purchase(Context context, String cpProductId, String productName, String productDesc, String productId, String currencyType, long amount, int quantity, String roleId,
                         String serviceId, String orderSign, String callbackUrl, String callbackInfo) {
        MJUnionHelper.purchase(context, cpProductId, productName, productDesc, productId, currencyType, amount, quantity, roleId, serviceId, orderSign, callbackUrl, callbackInfo);
    }

    public void queryProductInfoList(Context context, String params) {
        MJUnionHelper.queryProductInfoList(context, params);
    }

    @Override
    public void onPurchaseSuccess(String result, String typeStr) {
        String paySuccStr = toPayResultString(0, result, typeStr);
        UnityPlayer.UnitySendMessage(purchaseGameObject, purchaseScriptMethod, paySuccStr);
    }

    @Override
    public void onPurchaseError(int code, String msg) {
        // The SDK's code is dropped: Unity always gets -1 with an empty data string.
        String payErrorStr = toPayResultString(-1, "", msg);
        UnityPlayer.UnitySendMessage(purchaseGameObject, purchaseScriptMethod, payErrorStr);
    }

    @Override
    public void onCreateOrder(String result, String typeStr) {
        // Order creation shares the purchase target, so Unity tells the events apart by code: 1
        // order created, 0 paid, -1 failed.
        String createPayStr = toPayResultString(1, result, typeStr);
        UnityPlayer.UnitySendMessage(purchaseGameObject, purchaseScriptMethod, createPayStr);
    }

    private String toPayResultString(int code, String result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", result);
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Takes Object so a structured query result can be stored as is; how it appears in the text
     * depends on its type.
     */
    private String toQueryResultString(int code, Object result, String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", result);
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onSuccess(Object result) {
        // The success message is fixed; all useful content is in data.
        String querySuccStr = toQueryResultString(0, result, "Query Product Success");
        UnityPlayer.UnitySendMessage(queryGameObject, queryScriptMethod, querySuccStr);
    }

    @Override
    public void onFailed() {
        // The failure callback has no arguments, so Unity gets -1 with empty data and a fixed
        // message.
        String queryFailStr = toQueryResultString(-1, "", "Query Product Failed");
        UnityPlayer.UnitySendMessage(queryGameObject, queryScriptMethod, queryFailStr);
    }
}
