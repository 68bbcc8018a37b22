/*
 * Carries the activity, order object and order number passed along the payment chain; handlers
 * read these public fields directly, and they can still be changed after construction.
 */
package gamesdk;

import android.app.Activity;

/**
 * 支付处理链中传递的上下文。
 */
public final class PurchaseOrderContext {
    public Activity activity;
    public Object order;
    public String orderNumber;
    public PurchaseOrderContext(
            PurchaseOrderCheckChain chain, Activity activity, Object order, String orderNumber) {
        this.activity = activity;
        this.order = order;
        this.orderNumber = orderNumber;
    }
}
