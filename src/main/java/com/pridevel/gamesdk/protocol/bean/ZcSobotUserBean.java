/*
 * Read-only user data holder with a partner id, creation time, VIP flag, user level and signature.
 * The fields are package-private, so code in this package can set them, while everything else only
 * reads them through the getters.
 */
package com.pridevel.gamesdk.protocol.bean;

public class ZcSobotUserBean {
    String partnerId;
    String createTime;
    boolean vipFlag;
    String userLevel;
    String sign;

    public String getCreateTime() {
        return createTime;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getSign() {
        return sign;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }
}
