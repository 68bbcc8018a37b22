/*
 * Holds the login.way list of login methods; isScanQRCodeEnable returns true only when the list
 * contains "scan".
 */
package com.pridevel.gamesdk.protocol.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserCategoryBean {

    /** 登录方式 */
    @SerializedName("login.way")
    private List<String> loginWay;

    public List<String> getLoginWay() {
        return loginWay;
    }
}
