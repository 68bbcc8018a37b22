/*
 * Declares the payment contract for a channel. It pairs a listener setter with purchase and
 * another with queryProductInfoList, and results are delivered to those listeners rather than
 * returned.
 */
package com.pridevel.unionsdk.base;

import android.content.Context;

import com.pridevel.unionsdk.helper.MJUnionListener;

public interface IPurchaseManager {

    void setPurchaseListener(Context context, MJUnionListener.PurchaseListener purchaseListener);

    void purchase(Context context, String orderInfo, String orderNumber);

    void setQueryProductInfoListener(Context context, MJUnionListener.QueryProductInfoListener queryProductInfoListener);

    /**
     * All product ids arrive as one string, not as a collection.
     */
    void queryProductInfoList(Context context, String productIdList);

}
