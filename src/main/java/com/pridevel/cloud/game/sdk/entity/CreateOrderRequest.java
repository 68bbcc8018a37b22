/*
 * Holds an order's fields, fixed at construction, and turns them into the JSON request body;
 * quantity and price are sent as given, with no range check.
 */
package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单请求
 */
public class CreateOrderRequest {

    /** 购买数量 */
    private final int quantity;

    private final String itemId;

    private final String productId;

    /** 价格（分） */
    private final int price;

    private final String currencyCode;

    private final String desc;

    public CreateOrderRequest(int quantity, String itemId, String productId, int price,
                              String currencyCode, String desc) {
        this.quantity = quantity;
        this.itemId = itemId;
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
        this.desc = desc;
    }

    /**
     * The request body. Null strings are sent as "".
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("quantity", quantity);
        // A null string becomes an empty value rather than a missing key, so the body carries all
        // six keys every time; for example a null itemId gives "itemId":"".
        json.put("itemId", itemId == null ? "" : itemId);
        json.put("productId", productId == null ? "" : productId);
        json.put("price", price);
        json.put("currencyCode", currencyCode == null ? "" : currencyCode);
        json.put("desc", desc == null ? "" : desc);
        return json.toString();
    }
}
