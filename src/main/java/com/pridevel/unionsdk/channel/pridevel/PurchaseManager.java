/*
 * Routes this channel's payments and product queries. purchase hands the order strings to the game
 * SDK and turns its success, cancel and failure callbacks into calls on the stored purchase
 * listener. Product queries go to the shared QueryProductManager singleton together with the
 * current query listener. Listener fields are read when callbacks fire, so a missing listener
 * silently drops the result.
 */
package com.pridevel.unionsdk.channel.pridevel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.IPurchaseManager;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.impl.QueryProductManager;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 支付相关：支付与商品信息查询。
 */
public class PurchaseManager implements IPurchaseManager {

    private static final String TAG = "Channel_Acme";
    private MJUnionListener.PurchaseListener purchaseListener;
    private MJUnionListener.QueryProductInfoListener queryProductInfoListener;


    @Override
    public void setPurchaseListener(Context context, MJUnionListener.PurchaseListener purchaseListener) {
        LogUtils.dev(TAG, "PurchaseManager: setPurchaseListener");
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void purchase(Context context, String orderInfo, String orderNumber) {
        LogUtils.dev(TAG, "PurchaseManager: purchase");
        // Both order strings pass through unchanged. A non-Activity Context throws
        // ClassCastException on the cast.
        MJGSDKHelper.purchase((Activity) context, orderInfo, orderNumber, new MJGCallback.MJGPurchaseCallback() {

            @Override
            public void onSuccess() {
                if (purchaseListener != null) {
                    // Success carries an empty first argument and a fixed message, with no order
                    // data.
                    purchaseListener.onPurchaseSuccess("", "Complete payment.");
                }
            }

            @Override
            public void onCancel() {
                if (purchaseListener != null) {
                    // Cancel and failure share code -1, so only the message text tells them apart.
                    purchaseListener.onPurchaseError(-1, "Cancel payment.");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseError(-1, msg);
                }
            }
        });
    }

    @Override
    public void setQueryProductInfoListener(Context context, MJUnionListener.QueryProductInfoListener queryProductInfoListener)
    {
        LogUtils.dev(TAG, "PurchaseManager: setQueryProductInfoListener");
        this.queryProductInfoListener = queryProductInfoListener;
    }

    @Override
    public void queryProductInfoList(Context context, String productIdList)
    {
        // The listener is passed as it stands now, so setQueryProductInfoListener must run first.
        // Replacing the field later does not reach a query already handed over.
        QueryProductManager.getInstance().queryProduct(productIdList, queryProductInfoListener);
    }

    /**
     * Logs when unset and returns the field as it is, null included.
     */
    private MJUnionListener.PurchaseListener getPurchaseListener() {
        if (this.purchaseListener == null) {
            Log.e(TAG, "purchase listener is null.");
        }
        return this.purchaseListener;
    }
}
