/*
 * Mutable holder for one union-channel account. It keeps the channel uid and token next to the
 * openId and token, plus the account type, phone, adult and new-user values. Each value has a
 * plain getter and setter with no checks.
 */
package com.pridevel.unionsdk.helper;

/**
 * 联运账户: the channel uid/token from the channel login plus the openId/token the server check
 * returns.
 */
public class MJUnionAccount {
    private String channelUid;
    private String channelToken;
    private String openId;
    /**
     * Separate from channelToken; the two are read and set independently.
     */
    private String token;
    /**
     * The int fields read 0 until their setters are called.
     */
    private int accountType;
    private String phone;
    private int adult;
    private int newUser;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getNewUser() {
        return newUser;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }
}
