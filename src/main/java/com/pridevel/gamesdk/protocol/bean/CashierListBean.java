/*
 * Holds a cashier response: the amount text to display and the list of pay ways. Each pay way
 * carries an icon URL, a name, a code and tag strings. Only getters exist, so shown code never
 * changes these values after they are filled, and a field nothing fills stays null.
 */
package com.pridevel.gamesdk.protocol.bean;

import java.util.List;

public class CashierListBean {

    private String amountDisplay;
    private List<PayWayBean> payWayList;

    public String getAmountDisplay() {
        return amountDisplay;
    }

    public List<PayWayBean> getPayWayList() {
        return payWayList;
    }

    public static class PayWayBean {
        /** 支付方式图标 */
        private String iconUrl;
        /** 支付方式名称 */
        private String name;
        /** 支付方式标识 */
        private String payWayCode;
        /** 优惠信息 */
        private List<String> tagList;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getPayWayCode() {
            return payWayCode;
        }

        public List<String> getTagList() {
            return tagList;
        }
    }
}
