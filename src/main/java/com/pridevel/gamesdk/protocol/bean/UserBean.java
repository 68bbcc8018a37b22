/*
 * User record with a getter and setter for each field. It covers identity and token, new-user and
 * account-type values, contact details, adult and real-name state, play-time fields, account
 * cancellation data, and account status with its reason and frozen time. It only stores data: no
 * method validates, converts or derives a value, so callers get back exactly what was set.
 */
package com.pridevel.gamesdk.protocol.bean;

import java.io.Serializable;

/**
 * The current user, held in SessionHolder.session and returned by getUserInfo. As a
 * Serializable class, every field must stay serializable; today all fields are strings or
 * primitives.
 */
public class UserBean implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after compatible field changes. Without it, Java
     * derives the id from the class shape, so any change to the class would make older serialized
     * data fail to load.
     */
    private static final long serialVersionUID = 100L;

    /**
     * uid and utoken are plain strings with no checks, so null or empty values are stored as
     * given.
     */
    private String uid;
    /** 新用户标识 0-不是新用户 1-新用户 */
    private int newUser;
    private String utoken;
    /** 帐号类型 */
    private int accountType;
    /** 第三方登录返回的用户名 */
    private String thirdUserName;
    private String mail;
    private String phone;

    //区分是否成年
    private boolean adult;
    //区分身份证实名认证状态
    private int realNameState;

    /**
     * gameStartTime through gameLeftTime match the same-named RealNameBean fields, which that
     * class documents as milliseconds; here they are only stored.
     */
    private long gameStartTime;
    //結束時間
    private long gameEndTime;
    //服務當前時間(毫秒)
    private long serverTime;
    //剩余可游戏时间(毫秒)
    private long gameLeftTime;

    //注销申请记录id
    private String cancelUnsubToken;

    /**
     * unsubStartTime, unsubEndTime and unsubState match DeleteAccountBean's cancellation fields;
     * cancelUnsubToken is added here.
     */
    private long unsubStartTime;
    private long unsubEndTime;
    /** 注销状态 */
    private int unsubState;

    /** 帐号状态 0-正常 1-冻结 2-封停 */
    private int userState;
    /** 账号封停理由 */
    private String userStateIntro;
    /** 账号封禁时间 */
    private long frozenTime;

    public String getUid() {
        return uid;
    }

    public String getUtoken() {
        return utoken;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getNewUser() {
        return newUser;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getGameEndTime() {
        return gameEndTime;
    }

    public long getGameLeftTime() {
        return gameLeftTime;
    }

    public String getCancelUnsubToken() {
        return cancelUnsubToken;
    }

    public long getUnsubStartTime() {
        return unsubStartTime;
    }

    public long getUnsubEndTime() {
        return unsubEndTime;
    }

    public int getUnsubState() {
        return unsubState;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    /**
     * The heartbeat handler in MJGSDKHelper reads userState from heartbeat JSON, not from this
     * bean, so this value changes only through setUserState.
     */
    public int getUserState() {
        return userState;
    }

    public String getUserStateIntro() {
        return userStateIntro;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setUserStateIntro(String userStateIntro) {
        this.userStateIntro = userStateIntro;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public void setGameEndTime(long gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setGameLeftTime(long gameLeftTime) {
        this.gameLeftTime = gameLeftTime;
    }

    public void setCancelUnsubToken(String cancelUnsubToken) {
        this.cancelUnsubToken = cancelUnsubToken;
    }

    public void setUnsubStartTime(long unsubStartTime) {
        this.unsubStartTime = unsubStartTime;
    }

    public void setUnsubEndTime(long unsubEndTime) {
        this.unsubEndTime = unsubEndTime;
    }

    public void setUnsubState(int unsubState) {
        this.unsubState = unsubState;
    }

    /**
     * The heartbeat handler formats its own frozenTime value with TimeUtils.stampToDate; this
     * field is only stored and returned.
     */
    public long getFrozenTime() {
        return frozenTime;
    }

    public void setFrozenTime(long frozenTime) {
        this.frozenTime = frozenTime;
    }
}
