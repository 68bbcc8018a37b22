/*
 * Value holder for one purchase: the order, product, price, quantity, currency and callback fields
 * that travel from the caller to the order code. All twelve fields are set once in the constructor
 * and read through getters only. No setter exists, so a changed order needs a new instance.
 */
package com.pridevel.unionsdk.impl;

/**
 * 购买实体类
 */

public class PurchaseInfo {
    /**
     * 订单号
     */
    private String orderNumber;
    /**
     * 订单签名
     */
    private String orderSign;
    /**
     * 商品对应ID
     */
    private String productId;
    /**
     * 游戏中内购列表ID
     */
    private String itemId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 支付金额
     */
    private long amount;
    /**
     * 数量
     */
    private int quantity;
    /**
     * 商品类型
     */
    private String productType;
    /**
     * 币种类型
     */
    private String currencyCode;
    /**
     * 回调信息
     */
    private String callBackInfo;
    /**
     * 通知URL
     */
    private String notifyUrl;
    /**
     * 扩展信息
     */
    private String extInfo;

    /**
     * Values are stored as given, with no null, range or format checks, so a negative amount or a
     * zero quantity reaches later code unchanged. Many parameters in a row are Strings, so
     * swapping productId and itemId still compiles; check the argument order at each call site.
     */
    public PurchaseInfo(String orderNumber, String orderSign, String productId, String itemId, String productName, long amount, int quantity, String productType, String currencyCode, String callBackInfo, String notifyUrl, String extInfo) {
        this.orderNumber = orderNumber;
        this.orderSign = orderSign;
        this.productId = productId;
        this.itemId = itemId;
        this.productName = productName;
        // The amount's unit, such as cents or whole currency units, is not defined here and
        // depends on what callers and the server expect.
        this.amount = amount;
        this.quantity = quantity;
        this.productType = productType;
        this.currencyCode = currencyCode;
        this.callBackInfo = callBackInfo;
        this.notifyUrl = notifyUrl;
        this.extInfo = extInfo;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Returns the currencyCode field even though the getter is named currency type, so search for
     * both names when renaming.
     */
    public String getCurrencyType() {
        return currencyCode;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public long getAmount() {
        return amount;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
