/*
 * Singleton that logs and then passes order creation to PurchaseProtocol.createOrder with all
 * arguments unchanged, so the listener receives PurchaseProtocol's result directly.
 */
package com.pridevel.unionsdk.impl;

import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.protocol.PurchaseProtocol;

public class OrderManager {
	private static final String TAG = OrderManager.class.getSimpleName();

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * The holder class delays building INSTANCE until the first getInstance call.
	 */
	private static class Holder {
		private static final OrderManager INSTANCE = new OrderManager();
	}

	public void createOrder(String appSubEngine, String url, PurchaseInfo info, MJUnionListener.OrderListener listener) {
		LogUtils.dev(TAG, "OrderManager: createOrder");
		PurchaseProtocol.createOrder(appSubEngine, url, info, listener);

	}
}
