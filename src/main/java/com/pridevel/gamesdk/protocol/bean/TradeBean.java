/*
 * Result of creating a trade: the global and game order numbers, the pay way code, the third-party
 * order number, an openId and pay-way extras. PayWayExtraBean holds fields for different pay ways
 * in one class: the app fields from appid to timestamp, plus aliOrderStr. Fields a response does
 * not carry stay null.
 */
package com.pridevel.gamesdk.protocol.bean;

public class TradeBean {

    /** 全局交易订单号 */
    private String tradeOrderNo;
    /** 游戏交易订单号 */
    private String payOrderNo;
    /** 支付方式ID */
    private String payWayCode;
    /** 第三方支付流程订单号 */
    private String payWayOrderNo;

    private String openId;

    private PayWayExtraBean payWayExtra;

    public String getOpenId() {return openId; }

    public String getPayOrderNo() { return payOrderNo; }

    public String getPayWayCode() { return payWayCode; }

    public PayWayExtraBean getPayWayExtra() { return payWayExtra; }

    public String getPayWayOrderNo() { return payWayOrderNo; }

    public String getTradeOrderNo() { return tradeOrderNo; }

    public static class PayWayExtraBean {

        /** wx.app */
        private String appid;
        private String nonceStr;
        /**
         * Named packageVal because package is a reserved word in Java and cannot be used as a
         * field name.
         */
        private String packageVal;
        private String partnerId;
        private String prepayId;
        private String sign;
        private String timestamp;

        /** ali.qrCode */
        private String aliOrderStr;

        public String getAliOrderStr() { return aliOrderStr; }

        public String getAppid() { return appid; }

        public String getNonceStr() { return nonceStr; }

        public String getPackageVal() { return packageVal; }

        public String getPartnerId() { return partnerId; }

        public String getPrepayId() { return prepayId; }

        public String getSign() { return sign; }

        public String getTimestamp() { return timestamp; }
    }
}
