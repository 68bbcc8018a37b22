/*
 * Payment-chain step that shows the payment screen: it logs its class name, packs the context's
 * order and order number into a Bundle, and shows a PaymentCenterFragment with those arguments on
 * the activity's fragment manager.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * 支付处理链中显示支付界面的处理器。
 */
public final class PurchaseChainHandler extends ActionHandler {
    @Override
    public void handle(PurchaseOrderContext context) {
        DebugLog.log("PurchaseChainManager: ".concat(PurchaseChainHandler.class.getSimpleName()));
        Activity activity = context.activity;
        // The cast requires context.order to be a String or null.
        String order = (String)context.order;
        FragmentManager fragmentManager = activity.getFragmentManager();
        String type = context.orderNumber;
        PaymentCenterFragment fragment = new PaymentCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("purchaseOrder", order);
        bundle.putString("orderNumber", type);
        fragment.setArguments(bundle);
        fragment.showDialog(fragmentManager, fragment);
    }
}
