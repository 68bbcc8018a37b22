/*
 * Holds a trade's global order number and its pay status.
 */
package com.pridevel.gamesdk.protocol.bean;

public class TradeStatusBean {

    /** 全局交易订单号 */
    private String tradeOrderNo;
    /** 支付状态 */
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    @Override
    public String toString() {
        return "tradeOrderNo=" + getTradeOrderNo() + ", payStatus=" + getPayStatus();
    }
}
