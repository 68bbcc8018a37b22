/*
 * Maps an order-creation JSON reply onto a response object. The key names differ from the field
 * names: orderNo fills tradeOrderNo, and orderSign fills tradeOrderSign.
 */
package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONObject;

/**
 * 创建订单响应
 */
public class CreateOrderResponse {
    /**
     * 通知地址
     */
    private String notifyUrl;

    /**
     * 交易订单号
     */
    private String tradeOrderNo;

    /**
     * 交易订单签名
     */
    private String tradeOrderSign;

    /**
     * 扩展参数
     */
    private String extInfo;

    /**
     * A null input returns an instance with all four fields null.
     */
    public static CreateOrderResponse fromJson(JSONObject json) {
        CreateOrderResponse response = new CreateOrderResponse();
        if (json == null) {
            return response;
        }
        // optString returns "" when the key is absent.
        response.setTradeOrderNo(json.optString("orderNo"));
        response.setTradeOrderSign(json.optString("orderSign"));
        // isNull is true both for an absent key and for JSON null, and either case stores "". The
        // order number and signature have no such check.
        response.setNotifyUrl(json.isNull("notifyUrl") ? "" : json.optString("notifyUrl"));
        response.setExtInfo(!json.isNull("extInfo") ? json.optString("extInfo") : "");
        return response;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public String getTradeOrderSign() {
        return tradeOrderSign;
    }

    public void setTradeOrderSign(String tradeOrderSign) {
        this.tradeOrderSign = tradeOrderSign;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
