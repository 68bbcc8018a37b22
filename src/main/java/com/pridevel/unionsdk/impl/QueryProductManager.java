/*
 * Fetches product information for given ids and records analytics around the request. queryProduct
 * stamps key time 6, sends an sdk_price_start event, then asks QueryProductProtocol for the data
 * through a wrapping listener. That listener parses the reply, sends an sdk_price_result event
 * with status and timings, and passes either the JSON data array or a failure on to the caller's
 * listener. The caller's listener may be null, and every call on it is guarded.
 */
package com.pridevel.unionsdk.impl;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.protocol.QueryProductProtocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryProductManager {


	private QueryProductManager() {

	}

	public static QueryProductManager getInstance() {
		return Holder.INSTANCE;
	}

	private static class Holder {
		private static final QueryProductManager INSTANCE = new QueryProductManager();
	}

	/**
	 * 查询指定的商品信息
	 */
	public void queryProduct(String productIds, final MJUnionListener.QueryProductInfoListener queryProductInfoListener) {
		// Key time 6 must be stamped before the start event and the request, because both the
		// start event's time and the result's stage_time subtract it.
		MJAnalytics.setKeyTime(6);
		HashMap<String, Object> map = new HashMap<>();
		// The time value is key time 6 minus key time 1. For example, stamps of 5000 and 2000 give
		// 3000.
		map.put("time", MJAnalytics.getKeyTime(6) - MJAnalytics.getKeyTime(1));
		MJAnalytics.analytics("sdk_price_start", map);

		QueryProductProtocol.queryProductInfo(0, productIds, new MJUnionListener.QueryProductInfoListener() {
			@Override
			public void onSuccess(Object data) {
				try {
					// The reply is read as a JSON object with an integer code. Text that isn't
					// JSON, or a missing code, throws and goes to the catch below.
					JSONObject o = new JSONObject(String.valueOf(data));
					int code = o.getInt("code");
					HashMap<String, Object> resultMap = new HashMap<>();
					long cur = System.currentTimeMillis();
					resultMap.put("time", cur - MJAnalytics.getKeyTime(1));
					resultMap.put("stage_time", cur - MJAnalytics.getKeyTime(6));

					// Only code 0 counts as success. Any other code is reported with status 0 and
					// the code as text, and then the caller gets onFailed.
					if (code == 0) {
						resultMap.put("status", 1);
						MJAnalytics.analytics("sdk_price_result", resultMap);

						JSONArray product = o.getJSONArray("data");

						if (queryProductInfoListener != null) {
							queryProductInfoListener.onSuccess(product);
						}
					} else {
						resultMap.put("status", 0);
						resultMap.put("errorCode", String.valueOf(code));
						MJAnalytics.analytics("sdk_price_result", resultMap);
						if (queryProductInfoListener != null) {
							queryProductInfoListener.onFailed();
						}
					}

				} catch (Exception e) {
					// Any exception here ends in onFailed. Whether an sdk_price_result event was
					// already sent depends on how far parsing got before it threw.
					e.printStackTrace();
					if (queryProductInfoListener != null) {
						queryProductInfoListener.onFailed();
					}
				}
			}

			@Override
			public void onFailed() {
				HashMap<String, Object> resultMap = new HashMap<>();
				long cur = System.currentTimeMillis();
				resultMap.put("time", cur - MJAnalytics.getKeyTime(1));
				resultMap.put("stage_time", cur - MJAnalytics.getKeyTime(6));
				resultMap.put("status", 0);
				// A failure from the protocol layer carries no server code, so the fixed errorCode
				// -10001 set here is reported instead.
				resultMap.put("errorCode", String.valueOf(-10001));
				MJAnalytics.analytics("sdk_price_result", resultMap);

				if (queryProductInfoListener != null) {
					queryProductInfoListener.onFailed();
				}
			}
		});
	}
}
